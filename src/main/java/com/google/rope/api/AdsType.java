/*
 * The ad kinds passed to IChannelApi's load, show, check and destroy calls.
 */
package com.google.rope.api;

public enum AdsType {
    Banner,
    Inter,
    Native,
    Vedio,
    All,
}
