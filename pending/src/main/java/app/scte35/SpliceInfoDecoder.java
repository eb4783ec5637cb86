/*
 * Decodes an SCTE-35 splice information section into ExoPlayer Metadata holding at most one splice
 * command. A bit reader walks the section header to get the PTS adjustment, command length and
 * command type. A byte reader over the same bytes then parses the command body chosen by that
 * type. Parsed splice times are also passed through a TimestampAdjuster kept in a field across
 * calls. Unknown command types yield empty Metadata.
 */
package app.scte35;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpliceInfoDecoder extends SimpleMetadataDecoder {

    /**
     * Both readers are reset over the same backing array on each decode, so each call reads the
     * section from index 0; the reader objects are reused rather than reallocated.
     */
    public final ParsableByteArray      byteArray;
    public final ParsableBitArray       bitReader;
    /**
     * Null until the first decode; kept between calls so that consecutive buffers with matching
     * values share one adjuster.
     */
    public       TimestampAdjuster timestampAdjuster;

    public SpliceInfoDecoder() {
        byteArray = new ParsableByteArray();
        bitReader = new ParsableBitArray();
        timestampAdjuster = null;
    }

    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // The adjuster is built on the first call, and rebuilt whenever the buffer's i field
        // differs from the adjuster's d(); otherwise the one from the previous call is reused.
        if (timestampAdjuster == null
                || inputBuffer.i != timestampAdjuster.d()) {
            timestampAdjuster = new TimestampAdjuster(inputBuffer.e);
            timestampAdjuster.a(inputBuffer.e - inputBuffer.i);
        }

        // buffer.array() needs an array-backed ByteBuffer; parsing covers bytes up to limit() and
        // starts at index 0 whatever the buffer's position is.
        byte[] data = buffer.array();
        int limit = buffer.limit();

        byteArray.reset(data, limit);
        bitReader.reset(data, limit);

        // Section header: PTS adjustment, command length and command type
        bitReader.s(39);
        // In the SCTE-35 layout the 33-bit PTS adjustment follows 39 bits of earlier fields; it is
        // assembled from a 1-bit high part shifted to bit 32 and a 32-bit low part masked to stay
        // unsigned, e.g. high 1 and low 0 give 4,294,967,296.
        long ptsAdjustment = (((long) bitReader.i(1)) << 32) | (bitReader.i(32) & 0xFFFFFFFFL);
        // The 20 matches the cw_index and tier fields that sit between the PTS adjustment and the
        // 12-bit command length in the standard layout.
        bitReader.s(20);
        int spliceCommandLength = bitReader.i(12);
        int spliceCommandType = bitReader.i(8);

        // 14 bytes equals the 112 header bits handled above (39 + 33 + 20 + 12 + 8), which places
        // the byte reader on the first byte after the command type.
        byteArray.E(14);
        SpliceCommand command;

        // Command types follow SCTE-35: 0 splice_null, 4 splice_schedule, 5 splice_insert, 6
        // time_signal and 255 private_command.
        switch (spliceCommandType) {
            case 0:
                command = new SpliceNullCommand();
                break;
            case 4: {
                int eventCount = byteArray.s();
                ArrayList<SpliceScheduleCommand.Event> events = new ArrayList<>(eventCount);
                for (int i = 0; i < eventCount; i++) {
                    // Each event begins with its id and a byte whose top bit (0x80) marks it
                    // cancelled; a cancelled event reads nothing more and is stored with the
                    // defaults below.
                    long eventId = byteArray.t();
                    boolean eventCancelled = (byteArray.s() & 0x80) != 0;
                    ArrayList<SpliceScheduleCommand.ComponentSplice> components = new ArrayList<>();
                    boolean outOfNetwork = false;
                    boolean programSplice = false;
                    // -9223372036854775807L is Long.MIN_VALUE + 1 and serves as the unset time; a
                    // cancelled event, a component splice or a missing duration leaves it in
                    // place.
                    long utcSpliceTime = -9223372036854775807L;
                    boolean autoReturn = false;
                    long breakDurationUs = -9223372036854775807L;
                    int programId = 0;
                    int availNum = 0;
                    int availsExpected = 0;
                    if (!eventCancelled) {
                        // Flag bits: 0x80 out of network, 0x40 program splice, 0x20 break duration
                        // present; e.g. 0xE0 sets all three.
                        int flags = byteArray.s();
                        outOfNetwork = (flags & 0x80) != 0;
                        programSplice = (flags & 0x40) != 0;
                        boolean hasDuration = (flags & 0x20) != 0;
                        // A program splice carries one UTC time for the whole program; otherwise
                        // each component brings its own tag and UTC time, and the event-level time
                        // stays unset.
                        utcSpliceTime = programSplice ? byteArray.t() : -9223372036854775807L;
                        if (!programSplice) {
                            int componentCount = byteArray.s();
                            components = new ArrayList<>(componentCount);
                            for (int j = 0; j < componentCount; j++) {
                                int componentTag = byteArray.s();
                                long componentUtcTime = byteArray.t();
                                components.add(new SpliceScheduleCommand.ComponentSplice(componentTag, componentUtcTime, null));
                            }
                        }
                        if (hasDuration) {
                            // The top bit of the duration header is the auto-return flag and its
                            // lowest bit is bit 32 of the 33-bit tick count; e.g. 2,700,000 ticks
                            // give 2,700,000 × 1000 / 90 = 30,000,000 µs, or 30 seconds.
                            // Multiplying first keeps precision, and even the 33-bit maximum times
                            // 1000 fits in a long.
                            long durationHeader = byteArray.s();
                            autoReturn = (durationHeader & 0x80L) != 0L;
                            // 90 kHz ticks to microseconds
                            breakDurationUs = ((durationHeader & 1L) << 32 | byteArray.t()) * 1000L / 90L;
                        }
                        // Program id, avail number and avails expected close each non-cancelled
                        // event, read in that order.
                        programId = byteArray.x();
                        availNum = byteArray.s();
                        availsExpected = byteArray.s();
                    }
                    events.add(new SpliceScheduleCommand.Event(eventId, eventCancelled, outOfNetwork, programSplice,
                            components, utcSpliceTime, autoReturn, breakDurationUs, programId, availNum, availsExpected));
                }
                command = new SpliceScheduleCommand(events);
                break;
            }
            case 5: {
                long eventId = byteArray.t();
                boolean eventCancelled = (byteArray.s() & 0x80) != 0;
                // Stays the shared empty list for program splices and cancelled events, so the
                // command never receives a null component list.
                List<SpliceInsertCommand.ComponentSplice> components = Collections.emptyList();
                boolean outOfNetwork = false;
                boolean programSplice = false;
                boolean spliceImmediate = false;
                long spliceTime = -9223372036854775807L;
                boolean autoReturn = false;
                long breakDurationUs = -9223372036854775807L;
                int programId = 0;
                int availNum = 0;
                int availsExpected = 0;
                if (!eventCancelled) {
                    // Same bits as the schedule flags, plus 0x10 for splice immediate; e.g. 0x50
                    // is a program splice that runs immediately, so no splice time is read.
                    int flags = byteArray.s();
                    outOfNetwork = (flags & 0x80) != 0;
                    programSplice = (flags & 0x40) != 0;
                    boolean hasDuration = (flags & 0x20) != 0;
                    spliceImmediate = (flags & 0x10) != 0;
                    // A time is read only for a program splice that is not immediate; immediate
                    // splices have no time field in the stream, so reading one would shift every
                    // later field.
                    spliceTime = programSplice && !spliceImmediate
                            ? TimeSignalCommand.parseSpliceTime(byteArray, ptsAdjustment)
                            : -9223372036854775807L;
                    if (!programSplice) {
                        int componentCount = byteArray.s();
                        ArrayList<SpliceInsertCommand.ComponentSplice> componentList = new ArrayList<>(componentCount);
                        for (int j = 0; j < componentCount; j++) {
                            int componentTag = byteArray.s();
                            // In immediate mode a component carries only its tag, and its time
                            // stays unset.
                            long componentSpliceTime = !spliceImmediate
                                    ? TimeSignalCommand.parseSpliceTime(byteArray, ptsAdjustment)
                                    : -9223372036854775807L;
                            componentList.add(new SpliceInsertCommand.ComponentSplice(componentTag, componentSpliceTime,
                                    timestampAdjuster.b(componentSpliceTime), null));
                        }
                        components = componentList;
                    }
                    if (hasDuration) {
                        long durationHeader = byteArray.s();
                        autoReturn = (durationHeader & 0x80L) != 0L;
                        // 90 kHz ticks to microseconds
                        breakDurationUs = ((durationHeader & 1L) << 32 | byteArray.t()) * 1000L / 90L;
                    }
                    programId = byteArray.x();
                    availNum = byteArray.s();
                    availsExpected = byteArray.s();
                }
                // The command keeps both the raw splice time and the value timestampAdjuster.b
                // returns for it.
                command = new SpliceInsertCommand(eventId, eventCancelled, outOfNetwork, programSplice, spliceImmediate,
                        spliceTime, timestampAdjuster.b(spliceTime), components, autoReturn, breakDurationUs,
                        programId, availNum, availsExpected);
                break;
            }
            case 6: {
                // time_signal carries only a splice time, parsed with the PTS adjustment; the
                // command stores it next to its adjusted value.
                long spliceTime = TimeSignalCommand.parseSpliceTime(byteArray, ptsAdjustment);
                long adjustedTime = timestampAdjuster.b(spliceTime);
                command = new TimeSignalCommand(spliceTime, adjustedTime);
                break;
            }
            case 255: {
                long identifier = byteArray.t();
                // The command length includes the 4-byte identifier
                int privateLength = spliceCommandLength - 4;
                byte[] privateBytes = new byte[privateLength];
                System.arraycopy(byteArray.a, byteArray.b, privateBytes, 0, privateLength);
                byteArray.b += privateLength;
                // Unlike the other commands, the private command keeps the raw PTS adjustment
                // itself rather than a parsed time.
                command = new PrivateCommand(identifier, privateBytes, ptsAdjustment);
                break;
            }
            default:
                // An unsupported type leaves command null, which becomes empty Metadata below
                // rather than an error.
                command = null;
                break;
        }

        return command == null ? new Metadata() : new Metadata(command);
    }
}
