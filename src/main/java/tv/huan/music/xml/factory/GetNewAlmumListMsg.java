/*
 * Parses the XML response in mXMLRspContent and keeps the MusicAlbum list from the handler's
 * getAlbumList, along with the server error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicAlbum;

public class GetNewAlmumListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetNewAlmumListMsg";
    
    private List<MusicAlbum> aLbumList;
    /**
     * Null until a parse succeeds; repeated successful parses replace it.
     */
    public List<MusicAlbum> getaLbumList()
    {
        return aLbumList;
    }

    @Override
    public boolean ParsingXmlMsg() 
    {
        try
        {
            if(false == CreateXmlParser())
            {
                Log.e(TAG, "Parsing response message failed!");
                throw new Exception("Parse process error exception!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure nothing below runs, so the error info getter still reports whatever an
            // earlier parse stored.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        aLbumList = getXmlContentHandler().getAlbumList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
