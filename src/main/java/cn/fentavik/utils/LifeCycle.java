/*
 * Declares lifecycle callbacks named after Android activity events, plus a result hook carrying
 * the request code, result code and intent.
 */
package cn.fentavik.utils;

import android.content.Intent;

public interface LifeCycle {
	public void Create();
	public void Start();
	public void Resume();
	public void Pause();
	public void Restart();
	public void Stop();
	public void Destroy();
	public void ActivityResult(int requestCode, int resultCode, Intent data);
}
