/*
 * Formats a thread's id, name, priority and group name into one comma-separated string; a null
 * thread gives an empty string.
 */
package app.env;

public class ThreadInfo {

	public static String describeThread(Thread thread) {
		StringBuilder descBuilder = new StringBuilder();
		if (null != thread) {
			descBuilder.append("id=").append(thread.getId()).append(", ");
			descBuilder.append("name=").append(thread.getName()).append(", ");
			descBuilder.append("priority=").append(thread.getPriority()).append(", ");
			// The group is null once the thread has died, leaving a trailing ", ".
			if (null != thread.getThreadGroup()) {
				descBuilder.append("groupName=").append(thread.getThreadGroup().getName());
			}
		}
		return descBuilder.toString();
	}
	
}
