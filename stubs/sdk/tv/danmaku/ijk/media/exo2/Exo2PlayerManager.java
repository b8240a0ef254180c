/* Plain stand-in for GSYVideoPlayer's Exo decoder (see StandardGSYVideoPlayer). */
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
