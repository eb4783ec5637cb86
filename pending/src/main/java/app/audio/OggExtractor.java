/*
 * Locates Ogg pages in a byte range to learn the stream's last granule and to seek to a target
 * granule, through a state machine advanced by repeated read calls. Unless the constructor already
 * has the total, the first read jumps near the end, scans the remaining pages for the last granule
 * and then returns the first page position. startSeek resets the bounds, and later reads narrow
 * lowerBound and upperBound by interpolating between the granules known at each bound, then skip
 * page by page. A positive result is a byte position, -1 means idle, and values below -1 carry a
 * granule.
 */
package app.audio;

import util.Assertions;
import util.Util;

import java.io.EOFException;
import java.io.IOException;

import extractor.ExtractorInput;
import extractor.SeekMap;
import extractor.SeekPoint;

/**
 * Finds the positions of Ogg pages, for reading the stream length and for seeking.
 */
public final class OggExtractor implements ImageFilterFocus {


    private static final int STATE_START = 0;
    private static final int STATE_READ_LAST_PAGE = 1;
    private static final int STATE_SEEK = 2;
    private static final int STATE_SKIP = 3;
    private static final int STATE_IDLE = 4;

    public int state;
    public final long startPosition;
    public final long endPosition;
    public long targetGranule;
    public long lastGranule;
    public long firstPagePosition;
    public long totalGranules;
    public long lowerBound;
    public long upperBound;
    /**
     * Granule known at upperBound, paired with lastGranule at lowerBound as the two ends of the
     * interpolation; startSeek sets it to totalGranules.
     */
    public long lowerGranule;

    public final ImageFilterSharpen streamReader;
    public final ImageFilterDualExposure pageHeader;

    public OggExtractor(
            ImageFilterSharpen streamReader,
            long startPosition,
            long endPosition,
            long headerEndPosition,
            long granulesAtEndPosition,
            boolean determineStartGranuleOfEndPayload) {
        Assertions.checkArgument(startPosition >= 0 && endPosition > startPosition);
        // The total is taken as given when headerEndPosition equals the byte length of the range
        // or determineStartGranuleOfEndPayload is set; otherwise state starts at STATE_START so
        // that read measures it.
        if (headerEndPosition != endPosition - startPosition && !determineStartGranuleOfEndPayload) {
            state = STATE_START;
        } else {
            totalGranules = granulesAtEndPosition;
            state = STATE_IDLE;
        }

        this.streamReader = streamReader;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        pageHeader=new ImageFilterDualExposure();
    }

    @Override
    public long read(ExtractorInput input) throws IOException {
        switch (state) {
            case STATE_START:
                firstPagePosition = input.getPosition();
                state = STATE_READ_LAST_PAGE;
                // Jump close to the end of the stream to find the last page.
                long lastPagePosition = endPosition - 65307;
                // A jump is only requested when it lands past the first page; otherwise the scan
                // falls through and starts at the current position.
                if (lastPagePosition > firstPagePosition) {
                    return lastPagePosition;
                }
                // Fall through.
            case STATE_READ_LAST_PAGE:
                pageHeader.reset();
                if (!pageHeader.findNextPage(input, -1L)) {
                    throw new EOFException();
                }

                pageHeader.readHeader(input, false);
                input.skipFully(pageHeader.headerSize + pageHeader.bodySize);

                long lastGranulePosition = pageHeader.granule;

                // Keeps stepping until a page has flag bit 0x04 set, no further page is found, the
                // next page starts at or past endPosition, or a header fails to read; each fully
                // skipped page updates lastGranulePosition.
                while ((pageHeader.flags & 0x04) != 0x04
                        && pageHeader.findNextPage(input, -1L)
                        && input.getPosition() < endPosition
                        && pageHeader.readHeader(input, true)) {
                    int pageSize = pageHeader.headerSize + pageHeader.bodySize;
                    boolean skipped = false;
                    try {
                        input.skipFully(pageSize);
                        skipped = true;
                    } catch (EOFException e) {
                        // The last page is incomplete.
                    }
                    // A page cut short by the end of input is ignored, so the granule of the last
                    // complete page is kept.
                    if (!skipped) {
                        break;
                    }
                    lastGranulePosition = pageHeader.granule;
                }

                totalGranules = lastGranulePosition;
                state = STATE_IDLE;
                return firstPagePosition;

            case STATE_SEEK:
                long nextSeekPosition;
                if (this.lowerBound == this.upperBound) {
                    nextSeekPosition = -1;
                } else {
                    long position = input.getPosition();
                    if (!pageHeader.findNextPage(input, upperBound)) {
                        // With no page before upperBound the search restarts at lowerBound; if the
                        // input is already there, no page exists in the range and it fails.
                        nextSeekPosition = this.lowerBound;
                        if (nextSeekPosition == position) {
                            // No page header between lowerBound and upperBound.
                            throw new IOException("No ogg page can be found.");
                        }
                    } else {
                        pageHeader.readHeader(input, false);
                        input.resetPeekPosition();
                        final long currentGranule = this.targetGranule;

                        final long pageGranule = pageHeader.granule;
                        final long granuleDistance = currentGranule - pageGranule;
                        int singlePageSize = pageHeader.headerSize + pageHeader.bodySize;

                        // A page at or below the target by less than 72000 granules ends the
                        // search, and skipping then reaches the exact page.
                        if (0 <= granuleDistance && granuleDistance < 72000) {
                            // Target page found.
                            nextSeekPosition = -1;
                        } else {
                            // A page past the target becomes the new upper bound; otherwise the
                            // lower bound moves just after this page and its granule becomes
                            // lastGranule.
                            if (granuleDistance < 0) {
                                upperBound = position;
                                lowerGranule = pageGranule;
                            } else {
                                lowerBound = input.getPosition() + singlePageSize;
                                this.lastGranule = this.pageHeader.granule;
                            }
                            nextSeekPosition = this.lowerBound;
                            // With under 100000 bytes left, the bounds collapse, so the next read
                            // sees them equal and begins skipping from lowerBound.
                            if (this.upperBound - nextSeekPosition < 100000) {
                                upperBound = nextSeekPosition;
                            } else {
                                // Interpolates from the granule gap, starting one page back, or
                                // two when the page was past the target, then clamps into the
                                // bounds. E.g. bounds 1000 and 501000, granules 0 and 480000, a
                                // 4000-byte page at 200000 with granule 100000, target 300000:
                                // lowerBound becomes 204000, and 297000*200000/380000 = 156315
                                // plus 196000 gives 352315.
                                final long offset = singlePageSize * (granuleDistance <= 0 ? 2L : 1L);
                                long pageStart = input.getPosition() - offset;
                                nextSeekPosition =
                                        Util.constrain(
                                                (upperBound - lowerBound) * granuleDistance / (lowerGranule - this.lastGranule) + pageStart,
                                                lowerBound,
                                                upperBound - 1);
                            }
                        }
                    }
                }
                if (nextSeekPosition != -1) {
                    return nextSeekPosition;
                }
                state = STATE_SKIP;
                // Fall through.
            case STATE_SKIP:
                // Skip pages until one ends past the target granule.
                while (true) {
                    pageHeader.findNextPage(input, -1L);
                    pageHeader.readHeader(input, false);
                    // The first page ending past the target is left unread, and the previous
                    // page's granule is returned as -(granule + 2), so granule 0 gives -2 and
                    // stays apart from -1.
                    if (pageHeader.granule > targetGranule) {
                        input.resetPeekPosition();
                        state = STATE_IDLE;
                        return -(this.lastGranule + 2);
                    }
                    input.skipFully(pageHeader.headerSize + pageHeader.bodySize);
                    this.lowerBound = input.getPosition();
                    this.lastGranule = this.pageHeader.granule;
                }
            case STATE_IDLE:
                return -1;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public SeekMap createSeekMap() {
        return (totalGranules != 0) ? new OggSeekMap() : null;
    }

    @Override
    public void startSeek(long granule) {
        // Clamps the target into the stream's granules and searches the whole byte range, with
        // granule 0 at the start and totalGranules at the end.
        this.targetGranule = Util.constrain(granule, 0, totalGranules - 1);
        this.state = STATE_SEEK;
        lowerBound = startPosition;
        upperBound = endPosition;
        this.lastGranule = 0;
        this.lowerGranule = totalGranules;
    }



    public final class OggSeekMap implements SeekMap {

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            // E.g. sampleRate 48000 and 2000000 us give granule 96000; over range 0 to 1000000
            // with 480000 granules the estimate is 200000 minus 30000 = 170000, kept inside the
            // range.
            long targetGranule = ( OggExtractor.this.streamReader.sampleRate * timeUs) / 1000000L;
            long estimatedPosition =
                    startPosition
                            + (endPosition - startPosition) * targetGranule / totalGranules
                            // Estimate the position preceding 30ms of the target position.
                            - 30000;
            return new SeekMap.SeekPoints(new SeekPoint(timeUs, Util.constrain(estimatedPosition, startPosition, endPosition - 1)));
        }

        @Override
        public long getDurationUs() {
            return ( totalGranules * 1000000L) / ( streamReader.sampleRate);
        }

    }
}
