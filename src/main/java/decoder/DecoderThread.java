/*
 * Runs a MediaCodec decoder on a HandlerThread that is driven by numbered messages: 1 or 6 set up
 * a source and reach prepared, 2 starts, 3 pauses, 4 seeks and 5 stops. changeState checks every
 * transition and reports it to the pipeline. The codec works asynchronously: its input callback
 * feeds extractor samples only while running is set. Its output callback cuts decoded audio into
 * 256-sample blocks, widens them to stereo when a sink exists, writes them to the pipeline's track
 * and posts progress. running, outputPending, heldInput and the buffer indexes are shared between
 * the message handler and these callbacks.
 */
package decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import audioformat.AudioFormatInfo;
import app.equalizer.HeadsetEqualizer;
import output.AudioTrackHolder;
import sink.AudioSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/*
 * Decodes the first track of an audio source on its own thread
 * and writes the decoded samples to the pipeline's audio track.
 */
public final class DecoderThread extends HandlerThread {
    /**
     * Null until onLooperPrepared runs, so messages can be posted only after the thread's looper
     * is up.
     */
    public Handler handler;
    public DecoderListener listener;
    public MediaExtractor extractor;
    public MediaCodec codec;
    /**
     * Track 0's format after setup, replaced by the codec's output format on a change;
     * changeState(4) reads it for configureSink.
     */
    public MediaFormat format;
    /**
     * Bit flag state, see changeState; 1 is only ever left for 2.
     */
    public int state = 1; //default state before initialization
    /**
     * Index of the last output buffer taken from the codec; outputPending tells whether it is
     * still owed back.
     */
    public int outputBufferIndex;
    /**
     * Bytes of the current extractor sample in readBuffer that are not yet queued to the codec.
     */
    public int pendingSampleSize = 0;
    /**
     * Set by start and cleared by pause, stop and release; releaseOutput hands buffers back only
     * while it is true.
     */
    public boolean running = false;
    public volatile boolean outputPending = false;
    public boolean paused = false; // true after a pause until the next start
    /** The codec's callback, and the input buffer it offered while not playing (-1: none). */
    public MediaCodec.Callback callback;
    public int heldInput = -1;

    public DecoderThread(DecoderListener listener) {
        super("DecoderThread");
        this.listener = listener;
        this.start();
    }

    /**
     * On rejection the extractor is released and cleared. A 6-channel track returns false and
     * leaves no extractor; a stereo track passes here, though configureSink later rejects anything
     * but mono when a sink is set.
     */
    public final boolean checkFormat(MediaFormat mediaFormat) {
        boolean hasChannelsAndRate = mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                && mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE);
        if (!hasChannelsAndRate) {
            extractor.release();
            extractor = null;
        }

        // Check for stereo or mono
        boolean monoOrStereo = hasChannelsAndRate && mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) <= 2;
        if (hasChannelsAndRate && !monoOrStereo) {
            extractor.release();
            extractor = null;
        }

        return monoOrStereo && hasChannelsAndRate;
    }

    /**
     * Installs the asynchronous callbacks before the caller configures and starts the codec, which
     * the codec's asynchronous mode requires.
     */
    public final void createCodec(String mime) {
        try {
            codec = MediaCodec.createDecoderByType(mime);
            // readBuffer holds one extractor sample of up to 64 KiB, ring keeps decoded leftovers
            // between output buffers, and ringBuf is the 256-sample block passed on.
            ByteBuffer readBuffer = ByteBuffer.allocate(1 << 16);
            RingBuffer ring = new RingBuffer(256);
            final short[] ringBuf = new short[ring.buffer.length];
            codec.setCallback(callback = new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    // Nothing is read while not playing, so a prepared record stays silent.
                    if (!running) {
                        heldInput = index;
                        return;
                    }
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    if (buffer == null)
                        return;
                    buffer.clear();
                    int writeSize = buffer.capacity();
                    // The extractor's sample time, in microseconds as the codec expects.
                    long presentationTimeUs = extractor.getSampleTime();
                    // A new sample is read only once the previous one is fully queued; a read of 0
                    // or less queues an empty end-of-stream buffer.
                    if (pendingSampleSize <= 0) {
                        pendingSampleSize = extractor.readSampleData(readBuffer, 0);
                        if (pendingSampleSize <= 0) {
                            codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            return;
                        } else extractor.advance();
                    }
                    // A sample larger than the codec buffer is split: with 3000 pending bytes and
                    // a 2048-byte buffer, 2048 bytes go now and 952 on the next call.
                    // readBuffer.get advances the position, so each part continues where the last
                    // ended.
                    if (pendingSampleSize < writeSize) { // inserting remaining data
                        byte[] array = new byte[pendingSampleSize];
                        readBuffer.get(array);
                        buffer.put(array, 0, pendingSampleSize);
                        codec.queueInputBuffer(index, 0, pendingSampleSize, presentationTimeUs, 0);
                        pendingSampleSize = 0;
                    } else {
                        byte[] array = new byte[writeSize];
                        readBuffer.get(array);
                        buffer.put(array, 0, writeSize);
                        codec.queueInputBuffer(index, 0, writeSize, presentationTimeUs, 0);
                        pendingSampleSize -= writeSize;
                    }

                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    // End of stream sends status 7, which the pipeline treats as playback
                    // finished.
                    if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        outputPending = false;
                        AudioPipeline.sendStatus(((DecoderEventForwarder) listener).pipeline, 7);
                    } else {
                        // A buffer still held from a pause goes back to the codec; its data was
                        // already taken.
                        if (outputPending && !running) codec.releaseOutputBuffer(outputBufferIndex, false);
                        // The buffer stays owed until releaseOutput returns it, which happens only
                        // while playing; during a pause it is kept until start or the next output
                        // buffer.
                        outputBufferIndex = index;
                        outputPending = true;
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);

                        if (outputBuffer != null) {
                            ShortBuffer shorts = outputBuffer.asShortBuffer();
                            short[] raw = new short[shorts.limit()];
                            shorts.get(raw, 0, raw.length);
                            ring.source = raw;
                            ring.sourceLength = raw.length;
                            ring.sourceOffset = 0;
                            while (true) {
                                // Fill ringBuf with 256 samples from the leftovers and the new data
                                boolean filled;
                                int count = ring.count;
                                // Blocks are cut only while leftovers plus new samples exceed 256.
                                // With 100 leftovers and 1000 new samples, the loop writes
                                // 100+156, then 256 and 256, and keeps 76. A total of exactly 256
                                // is kept rather than written.
                                if (ring.sourceLength + count > 256) {
                                    if (count > 0) {
                                        System.arraycopy(ring.buffer, 0, ringBuf, 0, count);
                                        System.arraycopy(ring.source, ring.sourceOffset, ringBuf, count, 256 - count);
                                        int taken = 256 - ring.count;
                                        ring.sourceLength -= taken;
                                        ring.sourceOffset += taken;
                                        ring.count = 0;
                                    } else {
                                        System.arraycopy(ring.source, ring.sourceOffset, ringBuf, 0, 256);
                                        ring.sourceLength -= 256;
                                        ring.sourceOffset += 256;
                                    }
                                    filled = true;
                                } else {
                                    // keep the rest for the next output buffer
                                    int rest = ring.sourceLength;
                                    System.arraycopy(ring.source, ring.sourceOffset, ring.buffer, count, rest);
                                    ring.sourceOffset += rest;
                                    ring.count = count + rest;
                                    ring.sourceLength = 0;
                                    ring.source = null;
                                    filled = false;
                                }
                                if (!filled) {
                                    releaseOutput(index);
                                    return;
                                }

                                short[] samples = ringBuf;
                                // Microseconds become milliseconds, 1,500,000 as 1500; every block
                                // cut from one output buffer reports this same time.
                                long presentation = info.presentationTimeUs / 1000;
                                MediaFormat outputFormat = codec.getOutputFormat();
                                if (samples != null && samples.length > 0) {
                                    AudioPipeline pipeline = ((DecoderEventForwarder) listener).pipeline;
                                    AudioTrackHolder track = pipeline.track;
                                    AudioSink sink = pipeline.sink;
                                    // A set sink widens the block to 512 interleaved samples,
                                    // through the processor when the equalizer is active,
                                    // otherwise by copying sample i to 2i and 2i+1; with no sink
                                    // the 256 mono samples are written unchanged.
                                    if (sink != null) {
                                        outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                        outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                        HeadsetEqualizer equalizer = (HeadsetEqualizer) sink;
                                        if (samples.length != 256) {
                                            throw new IllegalStateException("Buffer must be 256, but equal " + samples.length);
                                        }
                                        if (equalizer.active) {
                                            samples = equalizer.processor.process(samples, equalizer.applyOptions());
                                            if (samples.length != 512) {
                                                throw new IllegalStateException("Assume stereo with 512 samples but passed " + samples.length);
                                            }
                                        } else {
                                            // duplicate the mono samples into both stereo channels
                                            short[] stereo = new short[512];
                                            for (int i = 0; i < 256; i++) {
                                                int j = i * 2;
                                                stereo[j] = samples[i];
                                                stereo[j + 1] = samples[i];
                                            }
                                            samples = stereo;
                                        }
                                    }
                                    track.audioTrack.write(samples, 0, samples.length);
                                    // Reports playback progress as the buffer's presentation time
                                    // in milliseconds.
                                    pipeline.handler.sendMessage(pipeline.handler.obtainMessage(1, presentation));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    ((DecoderEventForwarder) listener).onThreadError(new DecoderException(e.getMessage(), e.getCause()));
                    e.printStackTrace();
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    // The new format replaces the stored one and refits the sink and the track to
                    // it.
                    DecoderThread.this.format = format;
                    AudioPipeline.configureSink(((DecoderEventForwarder) listener).pipeline, new AudioFormatInfo(format));
                }
            });

        } catch (IOException e) {
            release(); //release created earlier instances first
            throw new Error(e);
        }
    }

    /**
     * Resets the read counters and frees the codec and extractor, so a later setup starts fresh;
     * outputPending is cleared only after a pause and otherwise carries over.
     */
    public final synchronized void release() {
        running = false;
        pendingSampleSize = 0;
        outputBufferIndex = 0;
        heldInput = -1;
        if (paused) outputPending = false;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * Returns the buffer unrendered, and only while playing with one still owed; in any other case
     * it does nothing.
     */
    public final void releaseOutput(int index) {
        if (codec == null) {
            return;
        }
        if (running && outputPending) {
            outputPending = false;
            codec.releaseOutputBuffer(index, false);
        }
    }

    /*
     * States are bit flags: 1 idle, 2 stopped, 4 prepared, 8 playing, 16 paused.
     * The new state is accepted only when the current state is in its mask.
     */
    public final boolean changeState(int newState) {
        // The mask holds the states a transition may start from. Start from prepared (4) passes,
        // but start from stopped (2) fails, and so does stop from stopped. A failure reports a
        // DecoderStateException and returns false.
        int requiredState = 0;
        switch (newState) {
            case 1:
                requiredState |= (1 | 2 | 4 | 8 | 16 | 32);
                break;
            case 2:
                requiredState |= (1 | 4 | 8 | 16);
                break;
            case 4:
                requiredState |= (2 | 4 | 8 | 16);
                break;
            case 8:
            case 16:
                requiredState |= (4 | 8 | 16);
                break;
            case 32:
                requiredState |= (4 | 8 | 16 | 32);
                break;
        }
        boolean isRight = (requiredState & state) > 0;
        if (isRight) {
            state = newState;
            AudioPipeline pipeline = ((DecoderEventForwarder) listener).pipeline;
            // The pipeline turns statuses 1 to 4 back into flags 2, 4, 8 and 16; states 1 and 32
            // send nothing.
            switch (newState) {
                case 2:
                    AudioPipeline.sendStatus(pipeline, 1);
                    break;
                case 4:
                    AudioPipeline.configureSink(pipeline, new AudioFormatInfo(pipeline.decoder.format));
                    AudioPipeline.sendStatus(pipeline, 2);
                    break;
                case 8:
                    AudioPipeline.sendStatus(pipeline, 3);
                    break;
                case 16:
                    AudioPipeline.sendStatus(pipeline, 4);
                    break;
            }
        } else {
            DecoderStateException ex =
                    new DecoderStateException("Wrong DecoderThread state : " + state);
            ((DecoderEventForwarder) listener).onThreadError(ex);
        }

        return isRight;
    }

    @Override
    public void onLooperPrepared() {
        handler = new Handler(this.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1 -> { // set up from a file path
                        try {
                            String mime;
                            // Earlier resources are released first, so a new setup discards the
                            // old source. A non-audio or unsupported track ends setup with no
                            // state change and no error.
                            release();
                            extractor = new MediaExtractor();
                            extractor.setDataSource((String) msg.obj);
                            extractor.selectTrack(0);
                            format = extractor.getTrackFormat(0);
                            mime = format.getString(MediaFormat.KEY_MIME);
                            boolean success = true;

                            if (!mime.startsWith("audio")) {
                                release();
                                success = false;
                            }

                            if (success && checkFormat(format)) {
                                createCodec(mime);
                                codec.configure(format, null, null, 0);
                                codec.start();
                                changeState(4);
                            }

                        } catch (IOException e) {
                            throw new Error(e);
                        }
                    }
                    case 2 -> { // start
                        if (changeState(8)) {
                            running = true;
                            paused = false;
                            // Handing back the output buffer kept since the pause lets the codec
                            // produce output again.
                            releaseOutput(outputBufferIndex);
                            // or by reading into the input buffer held back before
                            if (heldInput >= 0) {
                                int index = heldInput;
                                heldInput = -1;
                                // Replaying the held index runs the normal input path now that
                                // running is set.
                                callback.onInputBufferAvailable(codec, index);
                            }
                        }
                    }
                    case 3 -> { // pause
                        // The codec keeps running; the input callback holds the next buffer it
                        // offers until start.
                        if (changeState(16)) {
                            running = false;
                            paused = true;
                        }
                    }
                    case 5 -> { // stop
                        // The codec is freed before the pipeline hears stopped; stopping an
                        // already stopped thread still frees, then reports a wrong state.
                        release();
                        changeState(2);
                    }
                    case 4 -> { // seek, position in milliseconds
                        long msLocation = (long) msg.obj;
                        // Checking the current state against its own mask accepts prepared,
                        // playing or paused and rejects stopped. 2500 ms becomes 2,500,000 µs, and
                        // the extractor moves to the first sync sample at or after that time.
                        if (changeState(state)) {
                            extractor.seekTo(msLocation * 1000, MediaExtractor.SEEK_TO_NEXT_SYNC);
                        }
                    }
                    case 6 -> { // set up from a file descriptor
                        try {
                            FdTrack fd = ((FdTrack) msg.obj);
                            String mime;
                            release();
                            extractor = new MediaExtractor();
                            // The file descriptor is read from offset 0 for length bytes;
                            // otherwise setup matches the path case.
                            extractor.setDataSource(fd.fileDescriptor, 0, fd.length);
                            extractor.selectTrack(0);
                            format = extractor.getTrackFormat(0);
                            mime = format.getString(MediaFormat.KEY_MIME);
                            boolean success = true;

                            if (!mime.startsWith("audio")) {
                                release();
                                success = false;
                            }

                            if (success && checkFormat(format)) {
                                createCodec(mime);
                                codec.configure(format, null, null, 0);
                                codec.start();
                                changeState(4);
                            }

                        } catch (IOException e) {
                            throw new Error(e);
                        }
                    }
                    default -> {
                        // Unknown message
                    }
                }
            }
        };
        // With the handler in place, idle (1) becomes stopped (2), which the pipeline receives as
        // status 1.
        changeState(2);
    }

    @Override
    public synchronized boolean quit() {
        // Quitting sets state 1 from any state.
        changeState(1);
        release();
        return super.quit();
    }

    /**
     * Has no methods; the thread casts its listener to DecoderEventForwarder at every use.
     */
    public interface DecoderListener {
    }

    public class DecoderStateException extends DecoderException {

        public DecoderStateException(String message) {
            super(message);
        }

    }

    public class DecoderException extends Exception {

        public DecoderException(String message) {
            super(message);
        }

        public DecoderException(String message, Throwable cause) {
            super(message, cause);
        }
    }

}
