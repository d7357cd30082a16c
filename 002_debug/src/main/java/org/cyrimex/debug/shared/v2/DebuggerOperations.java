package org.cyrimex.debug.shared.v2;

/**
 * Adds the v2 events to the original debugger callbacks. Implementers must also provide all
 * inherited operations.
 */
public interface DebuggerOperations
	extends org.cyrimex.debug.shared.DebuggerOperations {
  void SuspendedEventV2(StackFrame[] aCallStack);

  void TransactionStartedEventV2(String name);

  /**
   * This method is called when a new module is added to the debugging
   * procedure
   */
  void ModuleLoadedEvent(String moduleName, String fileName);

  /**
   * exceptionCode travels as an IDL long, a signed 32-bit value.
   */
  void ExceptionBreakpointEvent(String exceptionId, int exceptionCode, String exceptionMessage, StackFrame[] currentStack);
} // interface DebuggerOperations
