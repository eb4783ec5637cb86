/*
 * Sorts incoming packets: the first one after a header reset builds a VorbisSetup and the output
 * format, a packet whose first byte masked with 0x7F is 3 adds its Info and creates a
 * VorbisSeeker, and an audio packet, first byte 0xFF, ends header reading. readSampleCount then
 * gives each audio packet's block size, and VorbisSeeker answers seeks by reporting a stored
 * granule.
 */
package app.audio;

import util.Assertions;
import util.ParsableByteArray;
import util.Util;

import java.util.Arrays;
import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

import extractor.ExtractorInput;
import extractor.FrameReader;
import extractor.SeekMap;
import extractor.VorbisHeaders;
import extractor.VorbisSeekMap;
import extractor.VorbisSetup;

/**
 * Reads the stream headers from packets and counts the samples of audio packets.
 */
public final class VorbisReader extends ImageFilterSharpen {



    public VorbisSetup setup;
    public VorbisSeeker seeker;

    @Override
    public void reset(boolean headerData) {
        super.reset(headerData);
        // Setup and seeker survive a reset unless header data is reset too.
        if (headerData) {
            setup = null;
            seeker = null;
        }
    }

    @EnsuresNonNullIf(expression = "#3.format", result = false)
    @Override
    public boolean readHeaders(
            ParsableByteArray packet, long position, ImageFilterSharpen.ReadResult readResult) {
        byte[] data = packet.data;
        // The setup is read from offset 17, and the format from the bytes between index 9 and
        // limit.
        if (setup == null) {
            setup = new VorbisSetup(data, 17);
            byte[] headerData = Arrays.copyOfRange(data, 9, packet.limit);
            readResult.format = setup.buildFormat(headerData, null);
            return true;
        }
        if ((data[0] & 0x7F) == 3) {

            VorbisSetup.Info info = VorbisHeaders.readInfo(packet);


            VorbisSetup changedSetup = (this.setup = setup.withInfo(info) );

            seeker = new VorbisSeeker(changedSetup, info);
            return true;
        }
        boolean isAudioPacket = (data[0] == (byte) 0xFF);
        if (isAudioPacket) {
            // The audio packet's position becomes pageGranule, which createSeekMap requires, and
            // the seeker is handed on through readResult.
            if (seeker != null) {
                // We need to update the seeker with which granule we're currently at.
                seeker.pageGranule = position;
                readResult.seeker = seeker;
            }
            // Returning false promises a non-null format, as the annotation states, so a missing
            // format fails here.
            Objects.requireNonNull(readResult.format);
            return false;
        }
        return true;
    }

    /** Returns the number of samples in an audio packet, or -1 for any other packet. */
    @Override
    public long readSampleCount(ParsableByteArray packet) {
        byte[] data = packet.data;
        if (data[0] != (byte) 0xFF) {
            return -1; // Not an audio packet.
        }
        // The key is the high nibble of the third byte, e.g. 0x65 gives 6; keys 6 and 7 first skip
        // four bytes and an encoded long before the block size is read.
        int blockSizeKey = (data[2] & 0xFF) >> 4;
        if (blockSizeKey == 6 || blockSizeKey == 7) {
            packet.skipBytes(4);
            packet.readEncodedLong();
        }
        int blockSize = FrameReader.readBlockSize(packet, blockSizeKey);
        // Rewinds so the packet is left unconsumed.
        packet.setPosition(0);
        return blockSize;
    }

    public static final class VorbisSeeker implements ImageFilterFocus {

        public VorbisSetup.Info setupInfo;
        public VorbisSetup setup;
        public long pageGranule;
        public long seekGranule;

        public VorbisSeeker(VorbisSetup setup, VorbisSetup.Info setupInfo) {
            this.setup = setup;
            this.setupInfo = setupInfo;
            pageGranule = -1;
            seekGranule = -1;
        }

        @Override
        public long read(ExtractorInput input) {
            // A pending seek is reported once, as -(granule + 2), then cleared so later reads
            // return -1.
            if (seekGranule >= 0) {
                long position = -(seekGranule + 2);
                seekGranule = -1;
                return position;
            }
            return -1;
        }

        @Override
        public SeekMap createSeekMap() {
            Assertions.checkState(pageGranule != -1);
            return new VorbisSeekMap(setup, pageGranule);
        }

        @Override
        public void startSeek(long granule) {
            long[] pageGranules = setupInfo.sampleNumbers;
            int pageIndex =  Util.binarySearchFloor(pageGranules, granule, true, true);
            // Stores the entry's value from sampleNumbers, not its index, for the next read to
            // report.
            seekGranule = pageGranules[pageIndex];
        }
    }
}
