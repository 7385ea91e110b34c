/*
 * Feeds hand-built pen packets into BlePointProcessor and PointDataParser and checks the page
 * records and point batches they report. The processor gets a page callback that appends to pages
 * and a BlueDelegate built as a dynamic proxy, so any call on it records its first argument as a
 * batch and its second as a sequence number. JUnit makes a new instance for each test method, so
 * the three lists start empty in every test.
 */
package com.dalrilor.bpen;

import com.dalrilor.bpen.blemanager.BlePointProcessor;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.parser.PointDataParser;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Pen packets: 2-byte header, then 5- or 6-byte records (layout in PointParser). */
public class PenPacketTest {
    /**
     * Page records handed to the processor's page callback, in arrival order.
     */
    final List<byte[]> pages = new ArrayList<>();
    /**
     * Point lists handed to the delegate, one entry per call, kept in line with seqs.
     */
    final List<List<PointData>> batches = new ArrayList<>();
    final List<Integer> seqs = new ArrayList<>();
    /**
     * Any method called on the proxy lands in the lambda, so the delegate's call is expected to
     * carry a point list first and an Integer second; other argument types would fail the casts
     * below.
     */
    final BlePointProcessor ble = new BlePointProcessor(null, pages::add, (BlueDelegate) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{BlueDelegate.class}, (proxy, m, a) -> {
                batches.add((List<PointData>) a[0]);
                seqs.add((Integer) a[1]);
                return null;
            }));

    /**
     * Lets tests write bytes such as 0x85 without casts: each int keeps only its low 8 bits, so
     * 0xD2 becomes -46 in the array.
     */
    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    /**
     * Checks one decoded point, with coordinates compared to within 0.001, and requires it to be a
     * real point rather than a virtual marker.
     */
    static void point(PointData p, long page, int type, float x, float y, boolean end) {
        assertEquals(page, p.getPage_id());
        assertEquals(type, p.getPaper_type());
        assertEquals(x, p.get_x(), 1e-3);
        assertEquals(y, p.get_y(), 1e-3);
        assertEquals(end, p.isStroke_end());
        assertFalse(p.isIsvirtual());
    }

    @Test
    public void shortPacketGivesPageInfoAndStroke() {
        // page (type 5, id 1401), pen down, two points, pen up twice
        ble.processShortPackets(b(0x55, 3, 5, 0, 0, 0x05, 0x79, 0, 1, 0, 30, 45,
                0x85, 0x04, 0xD2, 0x02, 0x37, 0x90, 0x04, 0xD3, 0x02, 0x38, 0x80, 0x04, 0xD3, 0x02, 0x38, 0x80, 0, 0, 0, 0));
        // The page record comes out with the header's second byte changed from 3 to 14, followed
        // by type 5 and the id bytes 0x05, 0x79, which read as 1401.
        assertArrayEquals(b(0x55, 14, 5, 0, 0, 0x05, 0x79), pages.get(0));
        List<PointData> pts = batches.get(0);
        // A virtual stroke-start point, then points at 123.4/56.7 (0x04D2 = 1234, 0x0237 = 567 in
        // tenths) and 123.5/56.8, then the first pen-up as the stroke end; the second pen-up adds
        // no point.
        assertEquals(4, pts.size());
        assertTrue(pts.get(0).isIsvirtual() && pts.get(0).isStroke_start());
        point(pts.get(1), 1401, 5, 123.4f, 56.7f, false);
        // Width 5 matches the low bits of the 0x85 marker on the first record.
        assertEquals(5f, pts.get(1).getlinewidth(), 0);
        point(pts.get(3), 1401, 5, 123.5f, 56.8f, true);
        assertEquals(0, (int) seqs.get(0));
    }

    @Test
    public void roundedPacketWithHighPageWordIsSplitAtStrokeEnd() {
        // high word 1, page (type 27, id 12345), point with hundredths 0x25, pen up, point
        ble.processRoundedPackets(b(0x55, 3, 0x40, 0, 0, 0, 1, 0, 27, 0, 0, 0x30, 0x39, 0,
                0x83, 0x03, 0xE8, 0x07, 0xD0, 0x25, 0x80, 0x03, 0xE8, 0x07, 0xD0, 0, 0x84, 0, 10, 0, 20, 0));
        // Here the forwarded record keeps all eleven bytes after the header, including the high
        // word before the page id 0x3039 = 12345.
        assertArrayEquals(b(0x55, 14, 0x40, 0, 0, 0, 1, 0, 27, 0, 0, 0x30, 0x39, 0), pages.get(0));
        // The stroke end closes the first batch, so the point after the pen-up goes out as a
        // second batch with the next sequence number.
        assertEquals(2, batches.size());
        // 0x03E8 = 1000 and 0x07D0 = 2000 give 100.0 and 200.0; the byte 0x25 adds 0.02 to x and
        // 0.05 to y.
        point(batches.get(0).get(0), 12345, 27, 100.02f, 200.05f, false);
        assertEquals(3f, batches.get(0).get(0).getlinewidth(), 0);
        point(batches.get(0).get(1), 12345, 27, 100f, 200f, true);
        // 0x000A = 10 and 0x0014 = 20 give 1.0 and 2.0, still tagged with the page from the start
        // of the packet.
        point(batches.get(1).get(0), 12345, 27, 1f, 2f, false);
        assertEquals(List.of(0, 1), seqs);
    }

    @Test
    public void legacyPacketsKeepThePageAcrossPackets() {
        // Only this first packet carries a page record (type 2, id 7); its point ends with a width
        // byte 0x40.
        ble.processLegacyPackets(b(0x55, 3, 2, 0, 0, 0, 7, 0, 0x81, 0, 100, 0, 200, 0x40));
        ble.processLegacyPackets(b(0x55, 3, 0x81, 0, 110, 0, 210, 0x20));
        // The second packet has no page record, so no new page is reported.
        assertEquals(1, pages.size());
        // The legacy width is the record's last byte, 0x40 = 64.
        assertEquals(64f, batches.get(0).get(0).getlinewidth(), 0);
        point(batches.get(0).get(0), 7, 2, 10f, 20f, false);
        // The processor keeps the last page between calls, so a point from a packet without a page
        // record still gets page 7, type 2.
        point(batches.get(1).get(0), 7, 2, 11f, 21f, false);
    }

    @Test
    public void parserRealtimeTagsPointsWithPage() {
        List<PointData> got = new ArrayList<>();
        byte[] raw = b(1);
        new PointDataParser((r, pts) -> {
            // Identity, not equality: the parser hands back the very raw array it was given.
            assertTrue(r == raw);
            got.addAll(pts);
        }).parseRealtimeData(raw, b(0x55, 3, 0x40, 0, 0, 0, 0, 5, 0, 0, 0, 99, 0x82, 0, 50, 0, 60, 0x80, 0, 50, 0, 60));
        assertEquals(2, got.size());
        point(got.get(0), 99, 5, 5f, 6f, false);
        // Realtime points get a timestamp set during parsing.
        assertTrue(got.get(0).getTime_stamp() > 0);
        point(got.get(1), 99, 5, 5f, 6f, true);
    }

    @Test
    public void parserStoredHandsOnStrokeByStroke() {
        List<List<PointData>> got = new ArrayList<>();
        // The 0x82 record with hundredths 0x11 is read as 5.01/6.01; the pen-up closes the first
        // stroke and the last record starts a second one.
        new PointDataParser((r, pts) -> got.add(pts)).parseStoredData(null, b(0x55, 3,
                9, 0, 0, 0, 42, 0, 0x41, 1, 0, 5, 30, 0, 0x82, 0, 50, 0, 60, 0x11, 0x80, 0, 50, 0, 60, 0,
                0x82, 0, 70, 0, 80, 0));
        // Stored data is handed on one stroke per call: three points, namely a virtual start, the
        // point and its end, then a one-point second stroke.
        assertEquals(2, got.size());
        assertEquals(3, got.get(0).size());
        assertTrue(got.get(0).get(0).isIsvirtual() && got.get(0).get(0).isStroke_start());
        point(got.get(0).get(1), 42, 9, 5.01f, 6.01f, false);
        point(got.get(0).get(2), 42, 9, 5f, 6f, true);
        point(got.get(1).get(0), 42, 9, 7f, 8f, false);
    }

    @Test
    public void statusPacketWithoutItsPageRecordIsRejected() {
        // A status byte promises a page record the packet lacks, so reading it runs past the
        // array's end.
        assertThrows(IndexOutOfBoundsException.class, () -> ble.processShortPackets(b(0x55, 3, 0x40, 0, 0, 0, 1)));
        // The throw comes before either callback fires.
        assertTrue(pages.isEmpty() && batches.isEmpty());
    }
}
