/*
 * Callback that receives a tag and a flag saying whether its data should be reloaded.
 */
package com.mh.blueeagle;

/**
 * 监听接口
 */
public interface OnChangedListener {
	void OnChanged(String tag, boolean reload);
}
