package shell.game3d.lib;

/**
 * Frame timing of the engine's renderer.
 */
public class Game3dRenderer {
	// 帧间隔（纳秒），limitframe 设置
	public static long sAnimationInterval = 1000000000L / 60;
	// 渲染间隔（毫秒）
	public static long INTERVAL = 1000L / 60;
}
