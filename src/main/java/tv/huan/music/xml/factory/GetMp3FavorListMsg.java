/*
 * Parses the XML response in mXMLRspContent and keeps the error info, page info and the PlayerList
 * returned by the handler's getMp3FavorteList.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.media.api.PlayerList;

public class GetMp3FavorListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMp3FavorListMsg";
    
    private PlayerList mp3FavoriteList;
    /**
     * Returns the handler's list object as assigned; null until the first successful parse.
     */
    public PlayerList getMp3FavoriteList()
    {
        return mp3FavoriteList;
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
            // Exceptions from the shared parse end here as false, leaving every field untouched.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mp3FavoriteList = getXmlContentHandler().getMp3FavorteList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
