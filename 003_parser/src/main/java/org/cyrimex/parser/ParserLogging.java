/*
 * A process-wide hub for parser log messages. getDefault creates the single instance lazily,
 * loggers register with addLogger, and every log overload ends in log(String, Throwable), which
 * passes the message to all registered loggers or prints it to standard error when none are
 * registered.
 */
package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Middleware between the parser-log-routines and the actual logger.
 * 
 *
 */
public class ParserLogging {

	private static ParserLogging singleton = null;
		
	private final List<ParserLogger> loggers = new ArrayList<>();

	private ParserLogging() {
	}

	public static ParserLogging getDefault(){
		if (singleton == null){
			singleton = new ParserLogging();
		}
		return singleton;
	}

	public void addLogger(ParserLogger logger) {
		loggers.add(logger);
	}

	public void removeLogger(ParserLogger logger) {
		loggers.remove(logger);
	}
	
	public void log(Object obj){
		if (obj instanceof String){
			log((String)obj);
		} else
		if (obj instanceof Throwable){
			log((Throwable)obj);
		} else {
			log(obj.toString());
		}
	}
	
	public void log(String msg) {
		log(msg, null);
	}
	
	public void log(Throwable e) {
		log(null, e);
	}
		
	public void log(String msg, Throwable e) {
		// Output goes to System.err only while no logger is registered; the message and the
		// throwable are each printed only when non-null.
		if (loggers.size() == 0){
			if (msg != null){
				System.err.println(msg);
			}
			if (e != null){
				System.err.println(e.toString() + ":" + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} else {
			for (ParserLogger logger : loggers) {
				logger.log(msg, e);
			}
		}
	}
}
