// Plain stand-in for ShareSDK's Platform (a sharing service, not rebuilt).
package cn.sharesdk.framework;

public class Platform {
}
