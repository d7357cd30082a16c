/*
 * Stand-in for the real (Windows) interpreter cx_osr / cx_npr, which cannot run here.
 * Serves the v1 Debuggee interface over CORBA and plays a DebugScript, sending the events of the
 * Debugger interface from its own thread.
 */
package org.cyrimex.stubs.interpreter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cyrimex.debug.shared.Breakpoint;
import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.debug.shared.Debugger;
import org.cyrimex.debug.shared.DebuggeePOA;
import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.cyrimex.debug.shared.StackFrame;
import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;

/**
 * The debuggee. Operations called by the debugger only record what is asked; the program thread
 * ({@link #run()}) executes the script's statements and sends every event.
 */
final class ScriptedDebuggee extends DebuggeePOA implements Runnable {

	private enum Command {
		CONNECTED, DISCONNECTED, RUN, SUSPEND, STEP_IN, STEP_OVER, STEP_OUT, TERMINATE
	}

	/** What ended a wait for the debugger. */
	private static final class Ended extends Exception {
		private static final long serialVersionUID = 1L;

		Ended(String why) {
			super(why);
		}
	}

	private static final class SetBreakpoint {
		final String file;
		final int line;

		SetBreakpoint(String file, int line) {
			this.file = file;
			this.line = line;
		}
	}

	private final DebugScript script;
	private final String name;
	private final PrintStream out;
	private final BlockingQueue<Command> commands = new LinkedBlockingQueue<>();
	private final List<SetBreakpoint> breakpoints = new ArrayList<>();
	private volatile Debugger listener;
	private volatile long lastCall = System.currentTimeMillis();
	private volatile StackFrame[] current = new StackFrame[0];

	ScriptedDebuggee(DebugScript script, String name, PrintStream out) {
		this.script = script;
		this.name = name;
		this.out = out;
	}

	/** Any sign of a debugger keeps the process alive for another timeout. */
	void touch() {
		lastCall = System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- operations (ORB threads)

	@Override
	public String GetRootDir() {
		touch();
		return script.root.getPath();
	}

	@Override
	public void Connect(Debugger l) {
		touch();
		listener = l;
		commands.add(Command.CONNECTED);
	}

	@Override
	public void Disconnect() {
		touch();
		listener = null;
		synchronized (breakpoints) {
			breakpoints.clear();
		}
		commands.add(Command.DISCONNECTED);
	}

	@Override
	public void Terminate() {
		touch();
		commands.add(Command.TERMINATE);
	}

	/** Moves the breakpoint to the first statement of the file at or after the requested line. */
	@Override
	public CodePosition SetBreakpoint(Breakpoint bp) throws InvalidLocation {
		touch();
		String file = DebugScript.normalize(bp.position.file);
		int line = bp.position.line & 0xFFFF;
		DebugScript.Step best = null;
		for (DebugScript.Step s : script.steps) {
			if (sameFile(s.file, file) && s.line >= line
					&& (best == null || s.line < best.line || s.line == best.line && s.col < best.col)) {
				best = s;
			}
		}
		if (best == null) {
			throw new InvalidLocation("no statement in " + file + " at or after line " + (line + 1));
		}
		synchronized (breakpoints) {
			breakpoints.add(new SetBreakpoint(file, best.line));
		}
		return new CodePosition(bp.position.file, best.request, best.line, best.col, best.length);
	}

	/**
	 * Removes the breakpoints of the file at the given line, the one answered when it was set.
	 * The IDE also removes breakpoints that were never accepted.
	 */
	@Override
	public void RemoveBreakpoint(Breakpoint bp) {
		touch();
		String file = DebugScript.normalize(bp.position.file);
		int line = bp.position.line & 0xFFFF;
		synchronized (breakpoints) {
			breakpoints.removeIf(b -> sameFile(b.file, file) && b.line == line);
		}
	}

	@Override
	public void StepIn() {
		touch();
		commands.add(Command.STEP_IN);
	}

	@Override
	public void StepOut() {
		touch();
		commands.add(Command.STEP_OUT);
	}

	@Override
	public void StepOver() {
		touch();
		commands.add(Command.STEP_OVER);
	}

	@Override
	public void Run() {
		touch();
		commands.add(Command.RUN);
	}

	@Override
	public void Suspend() {
		touch();
		commands.add(Command.SUSPEND);
	}

	@Override
	public void Cancel() {
		touch();
	}

	@Override
	public void ExecuteImmediately(String iv) {
		touch();
		out.println(name + ": not executed (no interpreter in the stand-in): " + iv);
	}

	@Override
	public StackFrame[] GetStackFrame(short threadID) {
		touch();
		return current;
	}

	// ---------------------------------------------------------------- program thread

	/** Plays the script until the debugger terminates it or stays away too long. */
	@Override
	public void run() {
		try {
			Command c = await();
			while (c != Command.CONNECTED) {
				if (c == Command.TERMINATE) {
					throw new Ended("terminated");
				}
				c = await();
			}
			Command first = startDelay();
			while (true) {
				play(first);
				if (script.terminateAtEnd) {
					throw new Ended("program ended");
				}
				first = idle();
			}
		} catch (Ended e) {
			out.println(name + ": " + e.getMessage());
			Debugger l = listener;
			if (l != null) {
				try {
					l.TerminatedEvent();
				} catch (RuntimeException ignored) {
					// the debugger is gone
				}
			}
		}
	}

	/** Waits the script's start time after Connect; a command ends the wait early. */
	private Command startDelay() throws Ended {
		try {
			Command c = commands.poll(script.startMillis, TimeUnit.MILLISECONDS);
			if (c == Command.TERMINATE) {
				throw new Ended("terminated");
			}
			return c;
		} catch (InterruptedException e) {
			throw new Ended("interrupted");
		}
	}

	/** At the end of the program: idle until Run or a step starts it again. */
	private Command idle() throws Ended {
		current = new StackFrame[0];
		send(Debugger::IdleEvent);
		while (true) {
			Command c = await();
			switch (c) {
			case RUN:
			case STEP_IN:
			case STEP_OVER:
			case STEP_OUT:
				send(Debugger::ResumedEvent);
				return c;
			case SUSPEND:
				send(Debugger::IdleEvent);
				break;
			case TERMINATE:
				throw new Ended("terminated");
			default:
				break;
			}
		}
	}

	/**
	 * Runs the statements once. Before each statement it stops for a breakpoint, a Suspend or the
	 * end of a step, and then waits for the debugger's next command.
	 */
	private void play(Command first) throws Ended {
		Command step = isStep(first) ? first : null;
		boolean suspend = first == Command.SUSPEND;
		// a step from idle stops at the first statement
		int depth = Integer.MAX_VALUE;
		for (DebugScript.Step s : script.steps) {
			Command c;
			while ((c = commands.poll()) != null) {
				if (c == Command.TERMINATE) {
					throw new Ended("terminated");
				}
				suspend |= c == Command.SUSPEND;
			}
			current = s.frames;
			boolean hit = isBreakpoint(s);
			boolean stepped = step == Command.STEP_IN || step == Command.STEP_OVER && s.depth <= depth
					|| step == Command.STEP_OUT && s.depth < depth;
			if (listener != null && (hit || stepped || suspend)) {
				if (hit) {
					send(Debugger::BreakpointReachedEvent);
				} else if (stepped) {
					STEPPING_EVENT kind = step == Command.STEP_IN ? STEPPING_EVENT.STEPPED_IN
							: step == Command.STEP_OVER ? STEPPING_EVENT.STEPPED_OVER : STEPPING_EVENT.STEPPED_OUT;
					send(l -> l.SteppingEvent(kind));
				}
				send(l -> l.SuspendedEvent(s.frames));
				step = suspended();
				suspend = false;
				depth = s.depth;
			}
			out.println(name + ": " + s.file + ":" + (s.line + 1) + " " + s.frames[s.frames.length - 1].command);
			pause(script.delayMillis);
		}
	}

	/** Waits while suspended; returns the step asked for, or null to run on. */
	private Command suspended() throws Ended {
		while (true) {
			Command c = await();
			switch (c) {
			case RUN:
				send(Debugger::ResumedEvent);
				return null;
			case STEP_IN:
			case STEP_OVER:
			case STEP_OUT:
				send(Debugger::ResumedEvent);
				return c;
			case DISCONNECTED:
				return null;
			case TERMINATE:
				throw new Ended("terminated");
			default:
				break;
			}
		}
	}

	/** The next command; ends the process when nobody called for the script's timeout. */
	private Command await() throws Ended {
		try {
			while (true) {
				Command c = commands.poll(1, TimeUnit.SECONDS);
				if (c != null) {
					return c;
				}
				if (System.currentTimeMillis() - lastCall > script.timeoutSeconds * 1000L) {
					throw new Ended("no call from a debugger for " + script.timeoutSeconds + " s, ending");
				}
			}
		} catch (InterruptedException e) {
			throw new Ended("interrupted");
		}
	}

	/** The statement's run time; a Suspend or Terminate arriving meanwhile is kept for the next one. */
	private void pause(int millis) throws Ended {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new Ended("interrupted");
		}
	}

	private boolean isBreakpoint(DebugScript.Step s) {
		synchronized (breakpoints) {
			for (SetBreakpoint b : breakpoints) {
				if (b.line == s.line && sameFile(b.file, s.file)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isStep(Command c) {
		return c == Command.STEP_IN || c == Command.STEP_OVER || c == Command.STEP_OUT;
	}

	/** Equal project-relative paths; a longer path (absolute, or with the project) ending in the other also matches. */
	private static boolean sameFile(String a, String b) {
		return a.equals(b) || a.endsWith("/" + b) || b.endsWith("/" + a);
	}

	private interface Event {
		void sendTo(Debugger l);
	}

	/** Events go out from the program thread only; a debugger that has gone away is ignored. */
	private void send(Event e) {
		Debugger l = listener;
		if (l == null) {
			return;
		}
		try {
			e.sendTo(l);
		} catch (RuntimeException ex) {
			out.println(name + ": debugger not reachable: " + ex);
		}
	}
}
