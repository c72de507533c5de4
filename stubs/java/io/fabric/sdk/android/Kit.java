// Stand-in for Fabric (not served): the base of its kits.
package io.fabric.sdk.android;

public abstract class Kit {
}
