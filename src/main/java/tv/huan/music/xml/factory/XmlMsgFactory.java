/*
 * Base for response messages: a caller stores the raw XML string in mXMLRspContent, then calls a
 * subclass's ParsingXmlMsg, which calls CreateXmlParser to run a SAX parse into a fresh
 * XmlContentHandler. The subclass then pulls its results, error info and page info out of that
 * handler through getXmlContentHandler and keeps them via the setters. All state is per instance,
 * and each parse replaces the handler, so one object handles one response at a time.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import tv.huan.music.bean.ResponseErrorInfo;
import tv.huan.music.bean.ResponsePageInfo;

public abstract class XmlMsgFactory 
{    
    private static final String TAG = "XmlMsgFactory";
    
    /**
     * Must be set before parsing; if it is null, replaceAll throws a NullPointerException that
     * CreateXmlParser does not catch, so it reaches the subclass's catch.
     */
    public String mXMLRspContent;
    
    /**
     * Replaced on every CreateXmlParser call before the parse runs, so after a failed parse it
     * holds a handler with whatever was read before the error; null before the first call.
     */
    private XmlContentHandler mXmlContentHandler;
            
    private ResponseErrorInfo serverErrorInfo;
    private ResponsePageInfo serverPageInfo;

    public abstract boolean ParsingXmlMsg();
    
    /**
     * Returns true or throws; every parser failure is logged and rethrown as a plain Exception
     * whose message names only the kind of failure.
     */
    public boolean CreateXmlParser() throws Exception 
    {  
        XMLReader mXMLReader;  
        SAXParser mSAXParser; 
        SAXParserFactory mSAXPF;
                    
        Log.i(TAG, "CreateXmlReader");

        mSAXPF = SAXParserFactory.newInstance();
        
        try 
        {  
            mSAXParser = mSAXPF.newSAXParser();   
        } 
        catch (ParserConfigurationException e) 
        {  
            e.printStackTrace();  
            Log.e(TAG,"Get SAXParser from the SAXPArserFactory failed, catch parser configuration exception!");
            throw new Exception("Parser configuration exception!");
        } 
        catch (SAXException e) 
        {  
            e.printStackTrace();  
            Log.e(TAG,"Get SAXParser from the SAXPArserFactory failed, catch SAX exception!");
            throw new Exception("SAX exception!");
        }  
        
        try 
        {  
            mXMLReader = mSAXParser.getXMLReader();   
        } 
        catch (SAXException e) 
        {  
            e.printStackTrace();  
            Log.e(TAG,"Get the XMLReader of the SAXParser failed, catch SAX exception!");
            throw new Exception("SAX exception!");
        }  

        // Keep the reader from resolving external entities; ignore readers that lack these features
        try 
        {
            mXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            mXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } 
        catch (SAXException e) 
        {
            // If the first setFeature throws, the second is skipped, since both share one try.
            e.printStackTrace();
        }

        // A new handler per call keeps results from an earlier response out of this one.
        mXmlContentHandler = new XmlContentHandler();
    
        mXMLReader.setContentHandler(mXmlContentHandler);
        
        try 
        {
            // Every '&' becomes '#' before parsing, so a bare ampersand cannot break the parse;
            // entity references like "&amp;" arrive as "#amp;" text instead of being decoded.
            mXMLReader.parse(new InputSource(new StringReader(mXMLRspContent.replaceAll("&", "#"))));
        } 
        catch (IOException e) 
        {
            e.printStackTrace(); 
            Log.e(TAG,"Parse xml content failed, catch IO exception!");
            throw new Exception("Parse IO exception!");
        } 
        catch (SAXException e) 
        {
            e.printStackTrace(); 
            Log.e(TAG,"Parse xml content failed, catch SAX exception!");
            throw new Exception("Parse SAX exception!");
        }
            
        return true;      
    }
    
    public XmlContentHandler getXmlContentHandler()
    {
        return mXmlContentHandler;
    }
    
    public ResponseErrorInfo getServerErrorInfo() 
    { 
        return serverErrorInfo; 
    }
    
    public void setServerErrorInfo(ResponseErrorInfo serverErrorInfo) 
    {
        this.serverErrorInfo = serverErrorInfo;
    }

    public ResponsePageInfo getServerPageInfo()
    {
        return serverPageInfo;
    }

    public void setServerPageInfo(ResponsePageInfo serverPageInfo)
    {
        this.serverPageInfo = serverPageInfo;
    }
}
