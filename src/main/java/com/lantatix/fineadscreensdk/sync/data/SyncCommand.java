/*
 * Pairs a command string with its data string. The builder's chained setters fill both values, and
 * build copies them into a new object whose public fields can still be changed afterward. Any
 * value that was never set stays null.
 */
package com.lantatix.fineadscreensdk.sync.data;

import com.lantatix.fineadscreensdk.data.GSONData;

public class SyncCommand extends GSONData {

	public String command;
	public String commandData;

	private SyncCommand(SyncCommandBuilder builder) {
		command = builder.command;
		commandData = builder.commandData;
	}

	public static class SyncCommandBuilder {
		public String command;
		public String commandData;

		public SyncCommandBuilder setCommand(String command) {
			this.command = command;
			return this;
		}

		public SyncCommandBuilder setCommandData(String commandData) {
			this.commandData = commandData;
			return this;
		}

		public SyncCommand build() {
			return new SyncCommand(this);
		}
	}
}
