/*
 * Parses the XML response in mXMLRspContent and keeps two results taken from the content handler:
 * favour statistics and a list of achievement levels. Unlike the list messages, it records no page
 * info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.AchievementLevel;
import tv.huan.music.bean.FavorStatistics;

public class GetFavorAchievementMsg extends XmlMsgFactory
{
    private static final String TAG = "GetFavorAchievementMsg";
    
    private FavorStatistics mFavorStatistics;
    /**
     * Both result fields are set together after a successful parse and are null before one.
     */
    private List<AchievementLevel> achievementLevelList;
    public List<AchievementLevel> getAchievementLevelList()
    {
        return achievementLevelList;
    }

    public FavorStatistics getFavorStatistics()
    {
        return mFavorStatistics;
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
            // Failure here returns before any result or error info is assigned, so earlier values
            // stay.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        mFavorStatistics = getXmlContentHandler().getFavorStatistics();
        achievementLevelList = getXmlContentHandler().getAchievementLevelList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
