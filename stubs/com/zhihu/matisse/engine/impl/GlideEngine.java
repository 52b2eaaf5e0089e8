// Stand-in for Matisse's Glide image engine (com.zhihu.matisse.engine.impl): the system picker
// that the Matisse stand-in opens draws its own thumbnails, so this engine has nothing to load.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
