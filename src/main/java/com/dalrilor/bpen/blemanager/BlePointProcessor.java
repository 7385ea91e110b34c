/*
 * Turns raw pen packets into point lists and page-info notifications. Each entry point splits the
 * payload after a 2-byte header into fixed-width records: 5 bytes for short packets, 6 for rounded
 * and legacy. It parses them with PointParser and uses the first record's page number to decide
 * whether the leading one or two records are a session header. The session key, session index,
 * stroke flag, last-send time and sequence number are fields kept across calls, so later packets
 * are tagged with the last session seen. Short-packet points go straight to the delegate; rounded
 * and legacy points pass through PointProcessor first.
 */
package com.dalrilor.bpen.blemanager;

import android.content.Context;

import com.dalrilor.bpen.callback.PageInfoCallback;
import com.dalrilor.bpen.callback.PointsCallback;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.BasePointData;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.parser.PointParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理接收到数据包中的点信息
 */
public class BlePointProcessor {



    /**
     * Receives the page-info byte arrays built from a packet's header records.
     */
    PageInfoCallback callback;
    /**
     * Receives each finished point list together with the running sequence number.
     */
    BlueDelegate delegate;
    /**
     * Post-incremented on every delivery, so the first batch gets 0; all three entry points share
     * it.
     */
    int sequenceNumber = 0; // 笔画顺序
    /**
     * Kept across packets, so a stroke-start record in one packet suppresses repeated start
     * records in later packets until a point with a page number above FUNC_RESERVE_START clears
     * it.
     */
    boolean inStroke = false;// 是否在笔画中

    /**
     * Updated only from a header record with a positive session key, and stamped onto every full
     * point emitted afterwards; it is 0 until the first such header.
     */
    long lastSessionKey;
    int lastSessionIndex;

    /**
     * Starting at -1 makes the elapsed-time test exceed 500 ms on the first header, so the first
     * header always produces page info.
     */
    long lastSendTime = -1L;


    /**
     * Read and reset to zero by the TimerTask created in the constructor.
     */
    int pendingPointCount = 0;

    /**
     * Gets the rounded and legacy point lists and returns batches through a PointsCallback.
     */
    PointProcessor pointProcessor;

    /**
     * The Context argument is not stored; only the callback, the delegate and a new PointProcessor
     * are kept.
     */
    public BlePointProcessor(Context _context, PageInfoCallback _callback, BlueDelegate _delegate) {
        // 计时器和任务只被创建，从未被调度
        new Timer();
        new TimerTask() {
            @Override
            public void run() {
                int count = pendingPointCount;
                pendingPointCount = 0;
            }
        };
        this.callback = _callback;
        this.delegate = _delegate;
        pointProcessor = new PointProcessor();
    }

    /**
     * 短包计算
     *
     * @param data 原始数据
     */
    public void processShortPackets(byte[] data) {
        List<BasePointData> basePointDataList = new ArrayList<>();
        // One timestamp in seconds for every record in this packet, e.g. 1234567 ms gives
        // 1234.567.
        double timestamp = System.currentTimeMillis() * 1.0 / 1000.0;
        // Reads 5-byte records from offset 2 while a whole record fits: 22 bytes of data gives
        // indices 2, 7, 12 and 17, so 4 records; a shorter tail is ignored.
        for (int index = 2; index <= data.length - 5; index += 5) {
            BasePointData pointData = PointParser.parseShortPoint(data, index, timestamp);
            basePointDataList.add(pointData);
        }


        // Data shorter than 7 bytes yields no records, and get(0) then throws
        // IndexOutOfBoundsException.
        long pageNum = basePointDataList.get(0).getPageNum();
        // 处理状态包
        if (Constants.FUNC_PAGE_NUM_HIGH_32BITS == pageNum) {
            // The previous session is kept so a change can be detected below.
            long oldPenAddress = lastSessionKey;
            long oldPageId = lastSessionIndex;

            // Only a positive key replaces the session; a zero key leaves points tagged with the
            // previous session.
            if (basePointDataList.get(1).getSessionKey() > 0) {
                lastSessionKey = basePointDataList.get(1).getSessionKey();
                lastSessionIndex = basePointDataList.get(1).getSessionIndex();
            }

            // Removing index 0 twice drops both header records, leaving only point records for the
            // loop below.
            basePointDataList.remove(0);
            basePointDataList.remove(0);

            // Sends on a session change, or again when more than 500 ms have passed: same session,
            // last send 600 ms ago sends; 300 ms ago does not.
            if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                    System.currentTimeMillis() - lastSendTime > 500) {
                // Byte 0 comes from the packet and byte 1 is set to 14; bytes 2 to 11 copy both
                // 5-byte header records.
                byte[] pageResponse = new byte[12];
                pageResponse[0] = data[0];
                pageResponse[1] = 14;
                System.arraycopy(data, 2, pageResponse, 2, 10);
                lastSendTime = System.currentTimeMillis();
                callback.onPageInfo(pageResponse);
            }
        } else {
            // In this page-number range only the first record is a header. Any page number outside
            // both ranges removes no record and leaves the session unchanged.
            if (pageNum >= Constants.FUNC_PAPER_TYPE_MIN && pageNum <= Constants.FUNC_PAPER_TYPE_MAX) {
                long oldPenAddress = lastSessionKey;
                long oldPageId = lastSessionIndex;

                if (basePointDataList.get(0).getSessionKey() > 0) {
                    lastSessionKey = basePointDataList.get(0).getSessionKey();
                    lastSessionIndex = basePointDataList.get(0).getSessionIndex();
                }

                basePointDataList.remove(0);

                if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                        System.currentTimeMillis() - lastSendTime > 500) {
                    lastSendTime = System.currentTimeMillis();
                    // Bytes 2 to 6 copy the single 5-byte header record.
                    byte[] pageResponse = new byte[7];
                    pageResponse[0] = data[0];
                    pageResponse[1] = 14;
                    System.arraycopy(data, 2, pageResponse, 2, 5);
                    callback.onPageInfo(pageResponse);
                }
            }
        }

        List<PointData> pointsDataList = new ArrayList<>();
        for (int index = 0; index < basePointDataList.size(); ++index) {

            // With S = FUNC_RESERVE_START and inStroke false, the pages S, S, S+1 give: the first
            // S is emitted and sets inStroke, the second S is dropped, and S+1 is emitted and
            // clears it.
            if (basePointDataList.get(index).getPageNum() >= Constants.FUNC_RESERVE_START) {
                if (basePointDataList.get(index).getPageNum() != Constants.FUNC_RESERVE_START) {
                    pointsDataList.add(new PointData(
                            lastSessionIndex,
                            lastSessionKey,
                            basePointDataList.get(index).getX(),
                            basePointDataList.get(index).getY(),
                            basePointDataList.get(index).getForce(),
                            basePointDataList.get(index).isEndpoint(),
                            basePointDataList.get(index).getAngle(),
                            basePointDataList.get(index).isSw1(),
                            basePointDataList.get(index).getDistance(),
                            basePointDataList.get(index).isSw2()
                    ));
                    inStroke = false;
                } else if (!inStroke) {
                    PointData pointData = new PointData(
                            lastSessionIndex,
                            lastSessionKey,
                            basePointDataList.get(index).getX(),
                            basePointDataList.get(index).getY(),
                            basePointDataList.get(index).getForce(),
                            basePointDataList.get(index).isEndpoint(),
                            basePointDataList.get(index).getAngle(),
                            basePointDataList.get(index).isSw1(),
                            basePointDataList.get(index).getDistance(),
                            basePointDataList.get(index).isSw2()
                    );
                    pointsDataList.add(pointData);
                    inStroke = true;
                }
            } else {
                // A record below the reserved range emits only a two-field point (sw1 and
                // distance), and only when sw1 is set outside a stroke; it then marks the stroke
                // as started.
                if (basePointDataList.get(index).isSw1() && !inStroke) {
                    PointData pointData = new PointData(
                            basePointDataList.get(index).isSw1(),
                            basePointDataList.get(index).getDistance()
                    );
                    pointsDataList.add(pointData);
                    inStroke = true;
                }
            }
        }
        // The list is delivered even when it is empty.
        delegate.notifyRealTimePointData(pointsDataList, sequenceNumber++);
    }

    /**
     * 数据包
     *
     * @param data 原始数据
     */
    public void processRoundedPackets(byte[] data) {
        // Same header and point rules as processShortPackets, with 6-byte records, and the output
        // is passed through pointProcessor.
        List<BasePointData> packets = new ArrayList<>();
        // Rounds the seconds value to 3 decimals, HALF_UP, through BigDecimal.
        double timestamp =
                new BigDecimal(System.currentTimeMillis() * 1.0 / 1000.0).
                        setScale(3, BigDecimal.ROUND_HALF_UP).
                        doubleValue();

        // 20 bytes of data gives indices 2, 8 and 14, so 3 records of 6 bytes.
        for (int index = 2; index <= data.length - 6; index += 6) {
            BasePointData pointData = PointParser.parseRoundedPoint(data, index, timestamp);
            packets.add(pointData);

        }
        long pageNum = packets.get(0).getPageNum();
        if (Constants.FUNC_PAGE_NUM_HIGH_32BITS == pageNum) {
            long oldPenAddress = lastSessionKey;
            long oldPageId = lastSessionIndex;

            if (packets.get(1).getSessionKey() > 0) {
                lastSessionKey = packets.get(1).getSessionKey();
                lastSessionIndex = packets.get(1).getSessionIndex();
            }

            packets.remove(0);
            packets.remove(0);

            if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                    System.currentTimeMillis() - lastSendTime > 500) {
                // Bytes 2 to 13 copy both 6-byte header records.
                byte[] pageResponse = new byte[14];
                pageResponse[0] = data[0];
                pageResponse[1] = 14;
                System.arraycopy(data, 2, pageResponse, 2, 12);
                lastSendTime = System.currentTimeMillis();
                callback.onPageInfo(pageResponse);
            }
        } else if (pageNum >= Constants.FUNC_PAPER_TYPE_MIN && pageNum <= Constants.FUNC_PAPER_TYPE_MAX) {
            long oldPenAddress = lastSessionKey;
            long oldPageId = lastSessionIndex;

            if (packets.get(0).getSessionKey() > 0) {
                lastSessionKey = packets.get(0).getSessionKey();
                lastSessionIndex = packets.get(0).getSessionIndex();
            }

            packets.remove(0);
            if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                    System.currentTimeMillis() - lastSendTime > 500) {
                lastSendTime = System.currentTimeMillis();
                // Bytes 2 to 7 copy the single 6-byte header record.
                byte[] pageResponse = new byte[8];
                pageResponse[0] = data[0];
                pageResponse[1] = 14;
                System.arraycopy(data, 2, pageResponse, 2, 6);
                callback.onPageInfo(pageResponse);
            }
        }

        List<PointData> res = new ArrayList<>();
        for (int index = 0; index < packets.size(); ++index) {
            if (packets.get(index).getPageNum() >= Constants.FUNC_RESERVE_START) {
                if (packets.get(index).getPageNum() != Constants.FUNC_RESERVE_START) {
                    // The session index is passed as type and the session key as stamp, in that
                    // constructor order.
                    int type = lastSessionIndex;
                    long stamp = lastSessionKey;
                    float x = packets.get(index).getX();
                    float y = packets.get(index).getY();

                    float force = packets.get(index).getForce();
                    boolean endpoint = packets.get(index).isEndpoint();
                    double angle = packets.get(index).getAngle();
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    boolean sw2 = packets.get(index).isSw2();

                    res.add(new PointData(type, stamp, x, y, force, endpoint, angle, sw1, distance, sw2));
                    inStroke = false;
                } else if (!inStroke) {
                    int type = lastSessionIndex;
                    long stamp = lastSessionKey;
                    float x = packets.get(index).getX();
                    float y = packets.get(index).getY();
                    float force = packets.get(index).getForce();
                    boolean endpoint = packets.get(index).isEndpoint();
                    double angle = packets.get(index).getAngle();
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    boolean sw2 = packets.get(index).isSw2();

                    res.add(new PointData(type, stamp, x, y, force, endpoint, angle, sw1, distance, sw2));
                    inStroke = true;
                }
            } else {
                // As in the short path, a below-range record only adds a sw1/distance point to
                // start a stroke.
                if (packets.get(index).isSw1() && !inStroke) {
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    res.add(new PointData(sw1, distance));
                    inStroke = true;
                }
            }
        }

        //处理笔笔点
        int size = res.size();
        // Each batch that PointProcessor reports is forwarded with its own sequence number; the
        // num argument is not used here.
        pointProcessor.process(res, -1, new PointsCallback() {
            @Override
            public void onPoints(List<PointData> data, int num) {
                int size = data.size();
                delegate.notifyRealTimePointData(data, sequenceNumber++);
            }
        });
    }

    /**
     * 数据包
     *
     * @param data 原始数据
     */
    public void processLegacyPackets(byte[] data) {
        // Identical flow to processRoundedPackets; only the record parser, parseLegacyPoint,
        // differs.
        List<BasePointData> packets = new ArrayList<>();
        double timestamp =
                new BigDecimal(System.currentTimeMillis() * 1.0 / 1000.0).
                        setScale(3, BigDecimal.ROUND_HALF_UP).
                        doubleValue();

        // 6-byte records from offset 2, with a partial tail ignored.
        for (int index = 2; index <= data.length - 6; index += 6) {
            BasePointData pointData = PointParser.parseLegacyPoint(data, index, timestamp);
            packets.add(pointData);

        }
        // As in the other paths, data shorter than 8 bytes makes get(0) throw.
        long pageNum = packets.get(0).getPageNum();
        if (Constants.FUNC_PAGE_NUM_HIGH_32BITS == pageNum) {
            long oldPenAddress = lastSessionKey;
            long oldPageId = lastSessionIndex;

            if (packets.get(1).getSessionKey() > 0) {
                lastSessionKey = packets.get(1).getSessionKey();
                lastSessionIndex = packets.get(1).getSessionIndex();
            }

            packets.remove(0);
            packets.remove(0);

            if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                    System.currentTimeMillis() - lastSendTime > 500) {
                // Bytes 2 to 13 copy the two 6-byte header records.
                byte[] pageResponse = new byte[14];
                pageResponse[0] = data[0];
                pageResponse[1] = 14;
                System.arraycopy(data, 2, pageResponse, 2, 12);
                lastSendTime = System.currentTimeMillis();
                callback.onPageInfo(pageResponse);
            }
        } else if (pageNum >= Constants.FUNC_PAPER_TYPE_MIN && pageNum <= Constants.FUNC_PAPER_TYPE_MAX) {
            long oldPenAddress = lastSessionKey;
            long oldPageId = lastSessionIndex;

            if (packets.get(0).getSessionKey() > 0) {
                lastSessionKey = packets.get(0).getSessionKey();
                lastSessionIndex = packets.get(0).getSessionIndex();
            }

            packets.remove(0);
            if (lastSessionKey != oldPenAddress || lastSessionIndex != oldPageId ||
                    System.currentTimeMillis() - lastSendTime > 500) {
                lastSendTime = System.currentTimeMillis();
                // Bytes 2 to 7 copy the one 6-byte header record.
                byte[] pageResponse = new byte[8];
                pageResponse[0] = data[0];
                pageResponse[1] = 14;
                System.arraycopy(data, 2, pageResponse, 2, 6);
                callback.onPageInfo(pageResponse);
            }
        }

        List<PointData> res = new ArrayList<>();
        for (int index = 0; index < packets.size(); ++index) {
            // Same stroke rules: the reserved page starts a stroke once, higher pages always emit
            // and end it.
            if (packets.get(index).getPageNum() >= Constants.FUNC_RESERVE_START) {
                if (packets.get(index).getPageNum() != Constants.FUNC_RESERVE_START) {
                    int type = lastSessionIndex;
                    long stamp = lastSessionKey;
                    float x = packets.get(index).getX();
                    float y = packets.get(index).getY();

                    float force = packets.get(index).getForce();
                    boolean endpoint = packets.get(index).isEndpoint();
                    double angle = packets.get(index).getAngle();
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    boolean sw2 = packets.get(index).isSw2();

                    res.add(new PointData(type, stamp, x, y, force, endpoint, angle, sw1, distance, sw2));
                    inStroke = false;
                } else if (!inStroke) {
                    int type = lastSessionIndex;
                    long stamp = lastSessionKey;
                    float x = packets.get(index).getX();
                    float y = packets.get(index).getY();
                    float force = packets.get(index).getForce();
                    boolean endpoint = packets.get(index).isEndpoint();
                    double angle = packets.get(index).getAngle();
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    boolean sw2 = packets.get(index).isSw2();

                    res.add(new PointData(type, stamp, x, y, force, endpoint, angle, sw1, distance, sw2));
                    inStroke = true;
                }
            } else {
                if (packets.get(index).isSw1() && !inStroke) {
                    boolean sw1 = packets.get(index).isSw1();
                    float distance = packets.get(index).getDistance();
                    res.add(new PointData(sw1, distance));
                    inStroke = true;
                }
            }
        }

        //处理笔笔点
        int size = res.size();
        // Batches from PointProcessor share the same sequence counter as the other two paths.
        pointProcessor.process(res, -1, new PointsCallback() {
            @Override
            public void onPoints(List<PointData> data, int num) {
                int size = data.size();
                delegate.notifyRealTimePointData(data, sequenceNumber++);
            }
        });
    }

}
