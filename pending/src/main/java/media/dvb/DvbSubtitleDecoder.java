/*
 * Turns a buffer of DVB subtitle segments into bitmap cues in two phases. A parse loop walks the
 * segments and files each one's contents into the shared DvbParser service tables. A render pass
 * then paints every region named by the current page composition onto one reusable canvas and
 * crops one cue bitmap per region. Parsed state outlives a call, so regions, CLUTs and objects
 * sent in earlier buffers are still used unless the reset flag or a non-normal page state clears
 * them. CLUT and object segments for the ancillary page go to separate tables that act as
 * fallbacks during rendering.
 */
package media.dvb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s9.d_2;

import t9.e_2;

import x8.a0_2;

/**
 * Decodes DVB subtitle data.
 */
public final class DvbSubtitleDecoder extends s9.b_2 {

    /**
     * Holds everything kept between calls: the parsed service tables, the reusable bitmap and
     * canvas, the paints, and the default display and CLUT used when lookups find nothing.
     */
    public final DvbParser state;

    /**
     * @param initializationData The initialization data for the decoder.
     */
    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read, and it must hold at least four bytes or the
        // array access throws.
        byte[] data = initializationData.get(0);
        // Two bytes form a big-endian 16-bit ID, and masking with 0xFF stops sign extension. For
        // example, bytes 0x01 0x80 give 256 + 128 = 384 rather than a negative value.
        int subtitlePageId = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        int ancillaryPageId = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        state = new DvbParser(subtitlePageId, ancillaryPageId);
    }

    @Override
    public d_2 j(
            byte[] data, int limit, boolean reset) {
        // A reset drops every stored region, CLUT, object, display definition and page
        // composition, so the buffer is decoded as if nothing had been received before.
        if (reset) {
            DvbParser.SubtitleService service = state.subtitleService;
            service.regions.clear();
            service.cluts.clear();
            service.objects.clear();
            service.ancillaryCluts.clear();
            service.ancillaryObjects.clear();
            service.displayDefinition = null;
            service.pageComposition = null;
        }
        // The loop below continues only while at least 48 more units remain and the next value is
        // the 0x0F sync byte. The figure 48 is the summed widths of the header fields (8 + 8 + 16
        // + 16). The first mismatch ends parsing of the whole buffer.
        a0_2 reader = new a0_2(data, limit, 1);
        // Each segment starts with the sync byte 0x0F
        while (reader.b() >= 48 && reader.i(8) == 15) {
            DvbParser.SubtitleService service = state.subtitleService;
            int segmentType = reader.i(8);
            int pageId = reader.i(16);
            int dataFieldLength = reader.i(16);
            // End of this segment's payload, captured before any field is consumed so the step at
            // the loop's end lands on the next header whatever the case consumed.
            int dataFieldLimit = reader.f() + dataFieldLength;
            // The declared length is scaled by 8 to match the measure used in the loop test. A
            // segment claiming more than remains is abandoned along with the rest of the buffer.
            if (dataFieldLength * 8 > reader.b()) {
                Log.w("DvbParser", "Data field length exceeds limit");
                reader.s(reader.b());
                continue;
            }
            switch (segmentType) {
                // Page composition
                case 16:
                    // Page composition segments for any other page are ignored here and stepped
                    // over at the loop's end.
                    if (pageId == service.subtitlePageId) {
                        DvbParser.PageComposition current = service.pageComposition;
                        int timeOut = reader.i(8);
                        int version = reader.i(4);
                        int pageState = reader.i(2);
                        reader.s(2);
                        // Two bytes cover the time-out, version, page state and reserved bits (8 +
                        // 4 + 2 + 2 = 16). With a length of 14, the remaining 12 bytes hold two
                        // 6-byte region entries.
                        dataFieldLength -= 2;
                        SparseArray<DvbParser.PageRegion> regions = new SparseArray<>();
                        while (dataFieldLength > 0) {
                            int regionId = reader.i(8);
                            reader.s(8);
                            int horizontalAddress = reader.i(16);
                            int verticalAddress = reader.i(16);
                            // Each region entry spans 6 bytes: ID, a reserved byte and two 16-bit
                            // addresses. A duplicate region ID keeps only its last addresses.
                            dataFieldLength -= 6;
                            regions.put(regionId, new DvbParser.PageRegion(horizontalAddress, verticalAddress));
                        }
                        DvbParser.PageComposition composition =
                                new DvbParser.PageComposition(timeOut, version, pageState, regions);
                        // A non-zero page state starts the page afresh. The new composition is
                        // installed and the main page's regions, CLUTs and objects are dropped,
                        // while the ancillary tables are kept.
                        if (pageState != 0) {
                            service.pageComposition = composition;
                            service.regions.clear();
                            service.cluts.clear();
                            service.objects.clear();
                            break;
                        }
                        // In normal state the parsed composition replaces a stored one only if the
                        // versions differ. With no stored composition, or with the same version,
                        // it is discarded.
                        if (current != null && current.version != version) {
                            service.pageComposition = composition;
                        }
                    }
                    break;
                // Region composition
                case 17: {
                    DvbParser.PageComposition page = service.pageComposition;
                    // Region segments are ignored until some page composition has been stored.
                    if (pageId == service.subtitlePageId && page != null) {
                        int regionId = reader.i(8);
                        reader.s(4);
                        boolean fillFlag = reader.h();
                        reader.s(3);
                        int width = reader.i(16);
                        int height = reader.i(16);
                        int levelOfCompatibility = reader.i(3);
                        int depth = reader.i(3);
                        reader.s(2);
                        int clutId = reader.i(8);
                        int pixelCode8Bit = reader.i(8);
                        int pixelCode4Bit = reader.i(4);
                        int pixelCode2Bit = reader.i(2);
                        reader.s(2);
                        // The fixed region header is 10 bytes: 8 + 4 + 1 + 3 + 16 + 16 + 3 + 3 + 2
                        // + 8 + 8 + 4 + 2 + 2 = 80 bits.
                        dataFieldLength -= 10;
                        SparseArray<DvbParser.RegionObject> objects = new SparseArray<>();
                        while (dataFieldLength > 0) {
                            int objectId = reader.i(16);
                            int objectType = reader.i(2);
                            int objectProvider = reader.i(2);
                            int horizontalPosition = reader.i(12);
                            reader.s(4);
                            int verticalPosition = reader.i(12);
                            // Each object entry takes 6 bytes. Types 1 and 2 carry 2 more for
                            // foreground and background pixel codes, and other types get codes of
                            // 0.
                            dataFieldLength -= 6;
                            int foregroundPixelCode;
                            int backgroundPixelCode;
                            if (objectType != 1 && objectType != 2) {
                                foregroundPixelCode = 0;
                                backgroundPixelCode = 0;
                            } else {
                                foregroundPixelCode = reader.i(8);
                                backgroundPixelCode = reader.i(8);
                                dataFieldLength -= 2;
                            }
                            objects.put(objectId, new DvbParser.RegionObject(objectType, objectProvider,
                                    horizontalPosition, verticalPosition, foregroundPixelCode, backgroundPixelCode));
                        }
                        DvbParser.RegionComposition region = new DvbParser.RegionComposition(regionId, fillFlag,
                                width, height, levelOfCompatibility, depth, clutId, pixelCode8Bit, pixelCode4Bit,
                                pixelCode2Bit, objects);
                        // In normal page state the objects of the previous region are kept
                        if (page.state == 0) {
                            // Objects of the stored region with the same ID are put into the new
                            // region's map after the new entries. For an object ID present in
                            // both, the stored entry therefore overwrites the new one.
                            DvbParser.RegionComposition previous = service.regions.get(regionId);
                            if (previous != null) {
                                SparseArray<DvbParser.RegionObject> previousObjects = previous.regionObjects;
                                for (int k = 0; k < previousObjects.size(); k++) {
                                    region.regionObjects.put(previousObjects.keyAt(k), previousObjects.valueAt(k));
                                }
                            }
                        }
                        // The new region replaces any stored region with the same ID.
                        service.regions.put(region.id, region);
                    }
                    break;
                }
                // CLUT definition
                case 18:
                    if (pageId == service.subtitlePageId) {
                        // When the subtitle and ancillary page IDs are equal, the break sends
                        // every CLUT to the main table only.
                        DvbParser.ClutDefinition clut = DvbParser.parseClutDefinition(reader, dataFieldLength);
                        service.cluts.put(clut.id, clut);
                        break;
                    }
                    if (pageId == service.ancillaryPageId) {
                        DvbParser.ClutDefinition clut = DvbParser.parseClutDefinition(reader, dataFieldLength);
                        service.ancillaryCluts.put(clut.id, clut);
                    }
                    break;
                // Object data
                case 19:
                    if (pageId == service.subtitlePageId) {
                        // Object data is filed by page the same way as CLUTs, with the subtitle
                        // page checked first.
                        DvbParser.ObjectData objectData = DvbParser.parseObjectData(reader);
                        service.objects.put(objectData.id, objectData);
                        break;
                    }
                    if (pageId == service.ancillaryPageId) {
                        DvbParser.ObjectData objectData = DvbParser.parseObjectData(reader);
                        service.ancillaryObjects.put(objectData.id, objectData);
                    }
                    break;
                // Display definition
                case 20:
                    if (pageId == service.subtitlePageId) {
                        reader.s(4);
                        boolean windowed = reader.h();
                        reader.s(3);
                        int width = reader.i(16);
                        int height = reader.i(16);
                        int horizontalMaximum;
                        int verticalMinimum;
                        int verticalMaximum;
                        int horizontalMinimum;
                        // Without a window the drawable area is the whole display, from 0 to the
                        // width field and 0 to the height field.
                        if (windowed) {
                            horizontalMinimum = reader.i(16);
                            horizontalMaximum = reader.i(16);
                            verticalMinimum = reader.i(16);
                            verticalMaximum = reader.i(16);
                        } else {
                            horizontalMaximum = width;
                            verticalMaximum = height;
                            horizontalMinimum = 0;
                            verticalMinimum = 0;
                        }
                        // Stored whether or not a page composition exists, unlike region segments.
                        service.displayDefinition = new DvbParser.DisplayDefinition(width, height,
                                horizontalMinimum, horizontalMaximum, verticalMinimum, verticalMaximum);
                    }
                    break;
                default:
                    break;
            }
            // Moves from the current position to the segment end computed earlier. Unknown types,
            // other pages and partly consumed segments are all stepped over the same way.
            reader.t(dataFieldLimit - reader.f());
        }
        DvbParser.SubtitleService service = state.subtitleService;
        DvbParser.PageComposition page = service.pageComposition;
        List<s9.a_2> cues;
        // With no page composition the call yields an empty list and draws nothing.
        if (page == null) {
            cues = Collections.emptyList();
        } else {
            DvbParser.DisplayDefinition display = service.displayDefinition;
            if (display == null) {
                display = state.defaultDisplayDefinition;
            }
            Bitmap bitmap = state.bitmap;
            // The canvas bitmap is kept between calls and recreated only when its size differs.
            // Sizes are the display fields plus one, so a width field of 719 gives a 720-pixel
            // bitmap.
            if (bitmap == null || display.width + 1 != bitmap.getWidth()
                    || display.height + 1 != state.bitmap.getHeight()) {
                Bitmap created = state.bitmap =
                        Bitmap.createBitmap(display.width + 1, display.height + 1, Bitmap.Config.ARGB_8888);
                // The canvas must be pointed at the new bitmap, or later drawing would go to the
                // old one.
                state.canvas.setBitmap(created);
            }
            ArrayList<s9.a_2> cueList = new ArrayList<>();
            SparseArray<DvbParser.PageRegion> pageRegions = page.regions;
            // Regions are visited in ascending ID order, which is how SparseArray iterates.
            for (int i = 0; i < pageRegions.size(); i++) {
                // Each save is paired with a restore on both the skip path and the normal path, so
                // one region's clip never carries into the next.
                state.canvas.save();
                DvbParser.PageRegion pageRegion = pageRegions.valueAt(i);
                int regionId = pageRegions.keyAt(i);
                DvbParser.RegionComposition region = state.subtitleService.regions.get(regionId);
                // Page addresses are offset by the window minimum. For example, a region at x 40
                // in a window starting at 100 is drawn at 140.
                int baseHorizontalAddress = pageRegion.horizontalAddress + display.horizontalPositionMinimum;
                int baseVerticalAddress = pageRegion.verticalAddress + display.verticalPositionMinimum;
                // Regions that are unknown, empty, or that would run past the bitmap edge produce
                // no cue. Cropping such a region from the bitmap later would throw.
                if (region == null || region.width <= 0 || region.height <= 0
                        || baseHorizontalAddress + region.width > state.bitmap.getWidth()
                        || baseVerticalAddress + region.height > state.bitmap.getHeight()) {
                    state.canvas.restore();
                    continue;
                }
                // The clip stops at the window maximum, so pixels beyond it stay unpainted even
                // though the cue keeps the full region size.
                int clipRight = Math.min(region.width + baseHorizontalAddress, display.horizontalPositionMaximum);
                int clipBottom = Math.min(region.height + baseVerticalAddress, display.verticalPositionMaximum);
                state.canvas.clipRect(baseHorizontalAddress, baseVerticalAddress, clipRight, clipBottom);
                // The CLUT is looked up in the main table first, then the ancillary table, then
                // the default.
                DvbParser.ClutDefinition clut = state.subtitleService.cluts.get(region.clutId);
                if (clut == null) {
                    clut = state.subtitleService.ancillaryCluts.get(region.clutId);
                    if (clut == null) {
                        clut = state.defaultClutDefinition;
                    }
                }
                SparseArray<DvbParser.RegionObject> regionObjects = region.regionObjects;
                for (int k = 0; k < regionObjects.size(); k++) {
                    int objectId = regionObjects.keyAt(k);
                    DvbParser.RegionObject regionObject = regionObjects.valueAt(k);
                    // Objects missing from both tables are skipped, and the region still yields a
                    // cue.
                    DvbParser.ObjectData objectData = state.subtitleService.objects.get(objectId);
                    if (objectData == null) {
                        objectData = state.subtitleService.ancillaryObjects.get(objectId);
                    }
                    if (objectData != null) {
                        // A set non-modifying colour flag passes a null paint to the pixel
                        // painter; otherwise the shared default paint is passed.
                        Paint paint = objectData.nonModifyingColorFlag ? null : state.defaultPaint;
                        int depth = region.depth;
                        int x = regionObject.horizontalPosition + baseHorizontalAddress;
                        int y = regionObject.verticalPosition + baseVerticalAddress;
                        Canvas canvas = state.canvas;
                        // Depth 3 selects the 8-bit table, 2 selects the 4-bit table, and any
                        // other value selects the 2-bit table.
                        int[] clutEntries = depth == 3 ? clut.clutEntries8Bit
                                : depth == 2 ? clut.clutEntries4Bit : clut.clutEntries2Bit;
                        // Top and bottom field data are painted starting one row apart, at y and y
                        // + 1.
                        DvbParser.paintPixelDataSubBlock(objectData.topFieldData, clutEntries, depth, x, y, paint, canvas);
                        DvbParser.paintPixelDataSubBlock(objectData.bottomFieldData, clutEntries, depth, x, y + 1, paint,
                                canvas);
                    }
                }
                if (region.fillFlag) {
                    int depth = region.depth;
                    // The fill colour is the region's pixel code looked up in the table matching
                    // its depth, chosen the same way as for objects.
                    int color = depth == 3 ? clut.clutEntries8Bit[region.pixelCode8Bit]
                            : depth == 2 ? clut.clutEntries4Bit[region.pixelCode4Bit]
                            : clut.clutEntries2Bit[region.pixelCode2Bit];
                    state.fillRegionPaint.setColor(color);
                    state.canvas.drawRect(baseHorizontalAddress, baseVerticalAddress,
                            region.width + baseHorizontalAddress, region.height + baseVerticalAddress,
                            state.fillRegionPaint);
                }
                // Cropping copies the region out of the shared bitmap, so the canvas can be
                // cleared before the next region.
                Bitmap cueBitmap = Bitmap.createBitmap(state.bitmap, baseHorizontalAddress, baseVerticalAddress,
                        region.width, region.height);
                float displayWidth = display.width;
                float displayHeight = display.height;
                // Size and position are passed as fractions of the display fields. For example, a
                // 360-wide region with a width field of 720 gives 0.5.
                float cueWidth = region.width / displayWidth;
                float cueHeight = region.height / displayHeight;
                cueList.add(new s9.a_2(null, null, null, cueBitmap, baseVerticalAddress / displayHeight, 0, 0,
                        baseHorizontalAddress / displayWidth, 0, Integer.MIN_VALUE, -3.4028235E38F, cueWidth,
                        cueHeight, false, -16777216, Integer.MIN_VALUE, 0.0F, null));
                // Clearing with CLEAR makes the still-clipped area transparent, so this region's
                // pixels do not show up in later cues or calls.
                state.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                state.canvas.restore();
            }
            cues = Collections.unmodifiableList(cueList);
        }
        return new e_2(cues, 1);
    }

}
