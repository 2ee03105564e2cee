package decoder;

import errors.ErrorEvent;

/**
 * Wraps decoder errors as ErrorEvents in what-2 pipeline messages; its pipeline field is also how
 * the decoder reaches the pipeline.
 */
public class DecoderEventForwarder implements DecoderThread.DecoderListener {
    public final AudioPipeline pipeline;

    public void onThreadError(DecoderThread.DecoderException exception) {
        pipeline.handler.sendMessage(pipeline.handler.obtainMessage(2,
                new ErrorEvent(exception.getMessage(), exception)));
    }

    public DecoderEventForwarder(AudioPipeline pipeline) {
        this.pipeline = pipeline;
    }

}
