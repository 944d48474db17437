/**
 * Empty Thread subclass; its constructor ignores the GameScreen and run is inherited.
 */
final class BackgroundThread extends Thread {
	BackgroundThread(GameScreen canvas) {
	}
}
