package com.umeng.onlineconfig;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for Umeng's online parameters, whose server can't be had here. The parameters are read
 * from the properties file (UTF-8) that the system property "online.config" names; a missing key,
 * or no file, gives "".
 */
public class OnlineConfigAgent {

	private static final OnlineConfigAgent instance = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return instance;
	}

	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		String file = System.getProperty("online.config");
		Properties params = new Properties();
		if (file != null) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				params.load(in);
			} catch (IOException e) {
				return "";
			}
		}
		return params.getProperty(key, "");
	}
}
