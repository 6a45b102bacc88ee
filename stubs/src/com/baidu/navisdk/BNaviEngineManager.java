// Plain stand-in for the Baidu navigation SDK's engine manager: the app only declares an init listener.
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
