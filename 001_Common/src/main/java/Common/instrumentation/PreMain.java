/*
 * Java agent entry point that registers a DecoderTransformer for classes loaded afterwards.
 */
package Common.instrumentation;

import java.lang.instrument.Instrumentation;

public class PreMain {

	public static void premain(final String agentArguments, final Instrumentation instrumentation) {
		instrumentation.addTransformer(new DecoderTransformer());

	}

}
