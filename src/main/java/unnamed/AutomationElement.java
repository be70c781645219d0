/*
 * A track element holding two envelopes; each getter returns the element's own instance.
 */
package unnamed;

public class AutomationElement extends TrackElement
{
	private EnvelopeData first = new EnvelopeData(), second = new EnvelopeData();

	public EnvelopeData getFirstEnvelope()
	{
		return this.first;
	}

	public EnvelopeData getSecondEnvelope()
	{
		return this.second;
	}
}
