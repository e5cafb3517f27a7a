/*
 * Android test case whose constructor creates a fresh ResponseHeadInfo and keeps it in a
 * package-visible field for the test code.
 */
package tv.huan.music.junitest;

import android.test.AndroidTestCase;

import tv.huan.music.bean.ResponseHeadInfo;

public class XmlAndNetInterfaceTester extends AndroidTestCase {
	
	ResponseHeadInfo serverRspInfo;
	
	public XmlAndNetInterfaceTester() {
		this.serverRspInfo = new ResponseHeadInfo();
	}
}
