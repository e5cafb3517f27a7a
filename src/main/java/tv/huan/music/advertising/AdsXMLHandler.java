/*
 * Receives SAX callbacks for one ad reply and copies element text into a single AdsInformation,
 * which getAdsInformation hands back once parsing ends. One shared buffer collects text and is
 * cleared at every start and end tag, so a parent element's end sees only the text after its last
 * child closed. Elements are matched by local name alone.
 */
package tv.huan.music.advertising;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills an AdsInformation from an ad reply:
 * errors (attribute type, error/note, error/servertime), spot (pvm, pvtpm) and content (clickm,
 * url, type), wherever these elements stand under the root.
 */
public class AdsXMLHandler extends DefaultHandler {

	/**
	 * Created together with the handler, so one handler serves one parse; a second parse would
	 * write into the same object.
	 */
	private AdsInformation adsInformation = new AdsInformation();
	private StringBuilder text = new StringBuilder();

	public AdsInformation getAdsInformation() {
		return adsInformation;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text.setLength(0);
		// Boolean.parseBoolean ignores case and gives false for a missing attribute or any value
		// other than "true".
		if ("errors".equals(localName)) {
			adsInformation.getErrors().setType(
					Boolean.parseBoolean(attributes.getValue("type")));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text over several calls, so the pieces are appended rather
		// than assigned.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimming drops the whitespace and line breaks that surround the value in indented XML.
		String value = text.toString().trim();
		if ("note".equals(localName)) {
			adsInformation.getErrors().setErrorNote(value);
		} else if ("servertime".equals(localName)) {
			adsInformation.getErrors().setErrorServerTime(value);
		} else if ("pvm".equals(localName)) {
			adsInformation.getSpot().setPvm(value);
		} else if ("pvtpm".equals(localName)) {
			adsInformation.getSpot().setPvtpm(value);
		} else if ("clickm".equals(localName)) {
			adsInformation.getContent().setClickm(value);
		} else if ("url".equals(localName)) {
			adsInformation.getContent().setUrl(value);
		} else if ("type".equals(localName)) {
			adsInformation.getContent().setType(value);
		}
		text.setLength(0);
	}
}
