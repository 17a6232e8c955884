package com.lorvovex.acrclouduniversalsdkdemo.Model;

/**
 * Part of a recognition result's metadata; nothing reads its fields yet.
 */
public class MusicAlbum {
}
