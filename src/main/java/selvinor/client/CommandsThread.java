package selvinor.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selvinor.util.ThreadUtil;

/** <p> This adds commands to a queue that are executed one by one. Commands
 * are never added to the queue when it's not the player's turn to act.
 * </p>
 */
public final class CommandsThread extends Thread{

	public CommandsThread(Client client) {
		this.client = client;
		// The most recently constructed thread becomes the one returned by getInstance; null until
		// one is built.
		instance = this;
	}

	/**
	 * Polls every 100 ms while the queue is empty and never exits; commands run one at a time in
	 * the order they were added.
	 */
	public void run() {
		while(true) {
			if(commands.isEmpty()) {
				ThreadUtil.doSleep(100);
				continue;
			}			
			Command command = (Command)commands.remove(0);
			// Only do the command if it's the player's turn to act. (The player could have just died or similar.)
			if(client.getPlayerCanAct()) {				
				try {
					command.doExecute();
				}
				catch(Exception exception) {
					exception.printStackTrace();
				}
			}			
		}
	}
	
	/** Not added to the queue when it's not the player's turn to act. */
	public void doAddCommand(Command command) {
		if(!client.getPlayerCanAct()) {
			return;
		}
		commands.add(command);
	}

	private Client client;
	/** Synchronized, since commands are added on other threads while this one removes them. */
	private List commands = Collections.synchronizedList(new ArrayList());
	private static CommandsThread instance;		

	public static CommandsThread getInstance() {
		return instance;
	}

	public static interface Command{
		void doExecute();
	}
	
}
