// Stand-in for the Weibo SDK's Weibo class: the app only declares a field of this type; no job uses it.
package com.weibo.sdk.android;

public class Weibo {
}
