/*
 * Stand-in for Matisse's GlideEngine, written for this app: the app only hands it to
 * SelectionCreator.imageEngine; the system picker that stands in for Matisse's grid loads its own
 * thumbnails, so it has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
