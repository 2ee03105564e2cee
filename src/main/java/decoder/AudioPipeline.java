/*
 * Connects a decoder thread to the playback screen. The constructor binds a handler, creates the
 * audio track holder and starts a DecoderThread whose forwarder points back here. The decoder
 * calls sendStatus and posts progress and error messages. The handler turns status codes 1 to 7
 * into bit flags 2 to 128, stores them in the host's recorder status and drives the view model's
 * playback state and progress. configureSink runs whenever the decoder is prepared or its output
 * format changes.
 */
package decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import audioformat.AudioFormatInfo;

import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import app.equalizer.HeadsetEqualizer;

import errors.ErrorEvent;

import host.RecorderHolder;
import host.RecorderHost;
import host.RecorderStatus;

import output.AudioTrackHolder;

import com.evnovio.petralex.PetralexProcessorNdk;

import recording.AudioRecorderHost.RecordListener;

import sink.AudioSink;

import app.viewmodel.MicRecordViewModel;

public class AudioPipeline {
    public DecoderStatus status = new DecoderStatus();

    public PipelineHandler handler;
    public PlayerListener listener;
    public AudioSink sink;
    public AudioTrackHolder track;
    public DecoderThread decoder;

    public AudioPipeline(PlayerListener listener, AudioSink sink) {
        this.listener = listener;
        this.sink = sink;
        // Messages run on the building thread when it has a looper, otherwise on the main thread;
        // sendStatus and reportWrongState both post through this handler.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            this.handler = new PipelineHandler(myLooper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                this.handler = new PipelineHandler(mainLooper);
            } else {
                handler = null;
            }
        }
        this.track = new AudioTrackHolder(8);
        // The forwarder is the decoder's only path back to this pipeline, for status, progress and
        // sink setup.
        this.decoder = new DecoderThread(new DecoderEventForwarder(this));
    }

    public final int getStatus() {
        if (status != null) {
            return status.state;
        } else return 0;
    }

    /**
     * Sets status 6 directly, without a handler message, so the host's recorder status and the
     * view model are left unchanged.
     */
    public final void markFailed() {
        status.state = 6;
    }

    /**
     * Queues a what-2 ErrorEvent naming the current code, for example "Wrong state: 3" while
     * playing.
     */
    public final void reportWrongState() {
        handler.sendMessage(handler.obtainMessage(2,
                new ErrorEvent("Wrong state: " + getStatus())));
    }

    public class PipelineHandler extends Handler {
        public PipelineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 -> { // status update
                    // The listener must be a RecorderHost, and its holder's listener a
                    // MicRecordViewModel.RecordCallback, or these casts throw. Code n becomes flag
                    // 1 << n, so a decoder state comes back as the same flag: playing (8) is sent
                    // as 3 and stored as 8.
                    int newStatus = status.state = msg.arg1;
                    RecorderHost host = (RecorderHost) listener;
                    // decoder status 1..7 is passed on as a bit flag
                    int flag;
                    switch (newStatus) {
                        case 1:
                            flag = 2;
                            break;
                        case 2:
                            flag = 4;
                            break;
                        case 3:
                            flag = 8;
                            break;
                        case 4:
                            flag = 16;
                            break;
                        case 5:
                            flag = 32;
                            break;
                        case 6:
                            flag = 64;
                            break;
                        case 7:
                            flag = 128;
                            break;
                        default:
                            flag = 1;
                            break;
                    }
                    RecorderHolder holder = host.holder;
                    RecorderStatus recorderStatus = holder.status;
                    if (recorderStatus != null) {
                        recorderStatus.state = flag;
                    }
                    RecordListener recordListener = holder.listener;
                    if (recordListener != null) {
                        MicRecordViewModel.RecordCallback callback = (MicRecordViewModel.RecordCallback) recordListener;
                        // Only flags 4, 8, 16 and 128 reach the view model, as playback states 2,
                        // 5, 7 and 8; flags 2 and 64 update only the recorder status.
                        switch (flag) {
                            case 4 -> callback.viewModel.playbackState.postValue(2);
                            case 8 -> callback.viewModel.playbackState.postValue(5);
                            case 16 -> callback.viewModel.playbackState.postValue(7);
                            // At end of stream the state is set synchronously to 8 and then to 1,
                            // and the current record is submitted to the recorder again.
                            case 128 -> {
                                callback.viewModel.playbackState.setValue(8);
                                MicRecordViewModel viewModel = callback.viewModel;
                                MicRecord record = viewModel.recorder.getRecord();
                                viewModel.playbackState.setValue(1);
                                viewModel.recorder.submitRecord(record);
                            }
                        }
                    }
                }
                case 1 -> { // playback progress
                    long progress = (long) msg.obj;
                    MicRecordViewModel viewModel =
                            ((MicRecordViewModel.RecordCallback) ((RecorderHost) listener).holder.listener).viewModel;
                    // The post-increment compares the old count, so from 0 this drops 52 updates;
                    // the last of them clears the flag and resets the counter.
                    if (viewModel.ignoreProgress) {
                        if (viewModel.ignoredUpdates++ > 50) {
                            viewModel.ignoreProgress = false;
                            viewModel.ignoredUpdates = 0;
                        }
                    } else {
                        viewModel.progressMillis.postValue(progress);
                    }
                }
                case 2 -> {
                    // errors posted by the decoder are not acted on
                }
            }

        }
    }

    /**
     * The status travels as arg1 of a what-0 message, so the mapping runs on the handler's thread
     * rather than the decoder's.
     */
    public static void sendStatus(AudioPipeline pipeline, int status) {
        pipeline.handler.sendMessage(pipeline.handler.obtainMessage(0, status, -1));
    }

    /**
     * A set sink must be a HeadsetEqualizer and the stream must be mono. equalizer.formatInfo is
     * the same object as info, so setting channelCount to 2 changes it there too and the track is
     * set up for stereo. With no sink, the track keeps the stream's own count.
     */
    public static void configureSink(AudioPipeline pipeline, AudioFormatInfo info) {
        if (pipeline.sink != null) {
            HeadsetEqualizer equalizer = (HeadsetEqualizer) pipeline.sink;
            equalizer.formatInfo = info;
            if (info.channelCount != 1) {
                throw new IllegalStateException("Wrong channel count " + equalizer.formatInfo.channelCount);
            }
            // mono input is played back as stereo
            info.channelCount = 2;
            PetralexProcessorNdk processor;
            synchronized (PetralexProcessorNdk.class) {
                processor = PetralexProcessorNdk.getInstance();
            }
            equalizer.processor = processor;
            processor.configure(equalizer.formatInfo.sampleRate, 1);
        }
        pipeline.track.configure(info);
    }

}
