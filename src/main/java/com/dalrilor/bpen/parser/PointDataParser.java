/*
 * Turns pen packets into lists of PointData for the caller. Each payload is cut into fixed-size
 * records, and any leading page-id records update the current page and are then dropped. The
 * remaining records become coordinate points or pen-down markers. Page id, page number and the
 * pen-down flag are fields, so they carry over from packet to packet and are shared between live
 * and stored parsing, which makes results depend on the order of calls. Live results go straight
 * to the callback, while stored ones pass through PointDispatcher first.
 */
package com.dalrilor.bpen.parser;

import com.dalrilor.bpen.blemanager.PointDispatcher;
import com.dalrilor.bpen.callback.PointListCallback;
import com.dalrilor.bpen.callback.StoreDataCallback;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.decoder.PointDecoder;
import com.dalrilor.bpen.model.BasePointData;
import com.dalrilor.bpen.model.PointData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**解析笔尖坐标，回调给用户*/
public class PointDataParser {
    /**
     * Receives both live and stored results, in both cases through RealtimeCalback.
     */
    StoreDataCallback callback;
    /**
     * The last positive page id seen, stamped on every coordinate point until a later id record
     * replaces it.
     */
    long pageId;
    int pageNumber;
    /**
     * Set once a pen-down marker or control record is emitted, so repeats are dropped until a
     * coordinate record clears it again.
     */
    boolean penDown = false;
    PointDispatcher dispatcher = new PointDispatcher();
    public PointDataParser(StoreDataCallback callback) {
        this.callback = callback;
    }

    /**实时坐标数据解析
     * data:包含序号+坐标点+落笔状态数据
     * raw:实时数据原始包，方便外部使用*/
    public void parseRealtimeData(byte[] raw, byte[] data) {
        List<BasePointData> baseList = new ArrayList();
        // One timestamp in seconds per packet, handed to every record's decode.
        double current=(double) System.currentTimeMillis()/1000;
        // Records start at offset 2 and are 5 bytes long, and a partial tail is ignored. A length
        // of 17 gives offsets 2, 7 and 12, so three records; a length of 16 gives two.
        for (int index = 2; index <= data.length - 5; index += 5) {
            baseList.add(PointDecoder.decodeRealtimePoint(data, index,current));
        }
        // Needs at least one record, so data of length 7 or more, or get(0) throws
        // IndexOutOfBoundsException; the two-record id branch also needs a second record.
        long mainID =  baseList.get(0).getFuncCode();//获取笔记ID
        if (Constants.FUNC_PAGE_NUM_HIGH_32BITS == mainID) {//如果第一个是笔记ID
            // A zero or negative id keeps the page from earlier packets, but the id records are
            // removed in every case.
            if(baseList.get(1).getPageId()>0)//给后面的点添加页id
            {
                pageId=baseList.get(1).getPageId();
                pageNumber=baseList.get(1).getPageNumber();
            }
            baseList.remove(0);//移除第1个笔记ID
            baseList.remove(0);//移除第2个笔记ID
        }
        else if (mainID >= Constants.FUNC_PAPER_TYPE_MIN&&mainID<=Constants.FUNC_PAPER_TYPE_MAX)//如果有页面ID
        {
            if(baseList.get(0).getPageId()>0)//给后面的点添加页id
            {
                pageId=baseList.get(0).getPageId();
                pageNumber=baseList.get(0).getPageNumber();
            }
            baseList.remove(0);//移除第一个id
        }
        List<PointData> pointDataList = new ArrayList<>();
        for (int index = 0; index < baseList.size(); index++) {
            // Codes above FUNC_RESERVE_START carry coordinates; a code exactly equal to it is a
            // control record.
            if (baseList.get(index).getFuncCode() >= Constants.FUNC_RESERVE_START)//坐标数据
            {
                if (baseList.get(index).getFuncCode() != Constants.FUNC_RESERVE_START)//不是控制指令
                {
                    pointDataList.add(new PointData(pageNumber, pageId, baseList.get(index).getX(), baseList.get(index).getY(), baseList.get(index).getAngle(),
                            baseList.get(index).isValid(), baseList.get(index).getTimestamp(), baseList.get(index).isPenDown(), baseList.get(index).getPressure(),baseList.get(index).isStrokeEnd()));
                    // A coordinate clears the flag, so the next control or pen-down record is
                    // emitted again.
                    penDown=false;
                } else //如果是控制指令
                {
                    // Only the first control record in a run is added; later ones are skipped
                    // until a coordinate arrives.
                    if(!penDown)//且落笔
                    pointDataList.add(new PointData(pageNumber, pageId, baseList.get(index).getX(), baseList.get(index).getY(), baseList.get(index).getAngle(),
                            baseList.get(index).isValid(), baseList.get(index).getTimestamp(), baseList.get(index).isPenDown(), baseList.get(index).getPressure(),baseList.get(index).isStrokeEnd()));
                    penDown=true;
                }

            }
            else
            {
                //判断如果落笔按下
                if(baseList.get(index).isPenDown()&&!penDown)//如果是落笔，且之前是抬笔
                {
                    pointDataList.add(new PointData(baseList.get(index).isPenDown(),baseList.get(index).getPressure()));
                    penDown=true;

                }//判断如果落笔按下

            }//坐标数据
        }
        //回调坐标接口给用户
        callback.RealtimeCalback(raw, pointDataList);
    }
    /**离线坐标数据解析
     * data:包含序号+坐标点+落笔状态数据
     * raw:离线数据原始包，方便外部使用*/
    public void parseStoredData(byte[] raw, byte[] data) {
        List<BasePointData> baseList = new ArrayList();
        double current=(double) System.currentTimeMillis()/1000;
       BigDecimal b = new BigDecimal(current ); //基础时间戳，四舍五入保留3位小数
       // Rounds to three decimals, half up, so 12.3456 becomes 12.346.
       double filterCurrent = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Stored records are 6 bytes long, so a length of 20 gives offsets 2, 8 and 14.
        for (int index = 2; index <= data.length - 6; index += 6) {
                 baseList.add(PointDecoder.decodeStoredPoint(data, index,filterCurrent));

        }
        long mainID =  baseList.get(0).getFuncCode();//获取笔记ID
        // Same page handling as live parsing, writing the same shared page fields.
        if (Constants.FUNC_PAGE_NUM_HIGH_32BITS == mainID) {//如果第一个是笔记ID
            if(baseList.get(1).getPageId()>0)//给后面的点添加页id
            {
                pageId=baseList.get(1).getPageId();
                pageNumber=baseList.get(1).getPageNumber();
            }
            baseList.remove(0);//移除第1个笔记ID
            baseList.remove(0);//移除第2个笔记ID
        }
        else if (mainID >= Constants.FUNC_PAPER_TYPE_MIN&&mainID<=Constants.FUNC_PAPER_TYPE_MAX)//如果有页面ID
        {
            if(baseList.get(0).getPageId()>0)//给后面的点添加页id
            {
                pageId=baseList.get(0).getPageId();
                pageNumber=baseList.get(0).getPageNumber();
            }
            baseList.remove(0);//移除第一个id
        }
        List<PointData> pointDataList = new ArrayList<>();
        for (int index = 0; index < baseList.size(); index++) {
            if (baseList.get(index).getFuncCode() >= Constants.FUNC_RESERVE_START)//坐标数据
            {
                if (baseList.get(index).getFuncCode() != Constants.FUNC_RESERVE_START)//不是控制指令
                {
                    pointDataList.add(new PointData(pageNumber, pageId, baseList.get(index).getX(), baseList.get(index).getY(), baseList.get(index).getAngle(),
                            baseList.get(index).isValid(), baseList.get(index).getTimestamp(), baseList.get(index).isPenDown(), baseList.get(index).getPressure(),baseList.get(index).isStrokeEnd()));
                    penDown=false;
                } else //如果是控制指令
                {
                    if(!penDown)//且落笔
                        pointDataList.add(new PointData(pageNumber, pageId, baseList.get(index).getX(), baseList.get(index).getY(), baseList.get(index).getAngle(),
                                baseList.get(index).isValid(), baseList.get(index).getTimestamp(), baseList.get(index).isPenDown(), baseList.get(index).getPressure(),baseList.get(index).isStrokeEnd()));
                    penDown=true;
                }

            }
            else
            {
                //判断如果落笔按下
                if(baseList.get(index).isPenDown()&&!penDown)//如果是落笔，且之前是抬笔
                {
                    pointDataList.add(new PointData(baseList.get(index).isPenDown(),baseList.get(index).getPressure()));
                    penDown=true;

                }//判断如果落笔按下

            }//坐标数据
        }
        // The -1 is passed through as is; the list handed to onPointsReady goes to the same
        // RealtimeCalback as live data, together with the raw packet.
        dispatcher.dispatch(pointDataList, -1, new PointListCallback() {
            @Override
            public void onPointsReady(List<PointData> list, int i) {
                //回调坐标接口给用户
                callback.RealtimeCalback(raw, list);
            }});
    }
}
