package core;

/**
 * Run-time state that every screen looks at on resume. Its monitor has nothing to check yet.
 */
public class AppRuntime {
	private static final AppRuntime instance = new AppRuntime();
	private final Monitor monitor = new Monitor();

	public static AppRuntime getInstance() {
		return instance;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public static class Monitor {
		public void check() {
		}
	}
}
