import com.att.speech.ATTAppLog;
import com.att.speech.ATTLog;

import javax.speech.Central;
import javax.speech.synthesis.SpeakableAdapter;
import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;

/**
 * Speaks the text given on the command line in the mode given, and prints each word as it starts.
 * Usage: SpeakText mode text
 */
public class SpeakText
{
    public static void main(String[] args) throws Exception
    {
        ATTAppLog.createNewInstance(ATTLog.INFO);
        Central.registerEngineCentral("com.att.speech.ATTEngineCentral");

        Synthesizer synth = Central.createSynthesizer(new SynthesizerModeDesc(null, args[0], null, null, null));
        synth.allocate();

        SpeakableAdapter printer = new SpeakableAdapter()
        {
            public void wordStarted(SpeakableEvent e)
            {
                System.out.println(e.getText());
            }
        };
        if (args[1].startsWith("<"))
            synth.speak(args[1], printer);
        else
            synth.speakPlainText(args[1], printer);

        synth.waitEngineState(Synthesizer.QUEUE_EMPTY);
        synth.deallocate();
    }
}
