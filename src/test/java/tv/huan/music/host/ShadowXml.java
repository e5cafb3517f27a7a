package tv.huan.music.host;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host part: Robolectric lacks the native expat parser behind android.util.Xml.parse, so the
 * string is read with the JDK's namespace-aware SAX parser, as on a device.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			// newInstance honours the javax.xml.parsers.SAXParserFactory property, so it yields
			// whatever factory that names.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace-aware, so handlers receive element names in localName, as expat gives
			// them.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | IOException e) {
			// parse declares only SAXException, so configuration and I/O failures are wrapped in
			// one.
			throw new SAXException(e);
		}
	}
}
