package tv.huan.music.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host part: a device's default SAX parser (expat) reports local names; the JDK's does so only
 * when namespace-aware. Named by the javax.xml.parsers.SAXParserFactory property in the pom.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	/**
	 * newDefaultInstance ignores the SAXParserFactory property, so the delegate is the JDK parser
	 * and not this class again.
	 */
	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		// On by default, so callers of newInstance() get local names without asking.
		setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// These two settings are copied on each call, so changes made after construction still
		// apply. Features go straight to the delegate.
		jdk.setNamespaceAware(isNamespaceAware());
		jdk.setValidating(isValidating());
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
