/* Stand-in for ShareSDK 2 (cn.sharesdk, Mob), not served by Maven Central: a plain share through the host, only the members this app calls. */
package cn.sharesdk.framework;

/** A share target; the host's share sheet picks it, so none is named here. */
public class Platform {
}
