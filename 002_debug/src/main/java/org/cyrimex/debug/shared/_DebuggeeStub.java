/*
 * Client-side proxy for a Debuggee object. Each method opens a request named after its operation
 * with a reply expected, writes its arguments through helpers or stream calls, sends the request
 * with _invoke and reads any result from the reply. Every method shares one error pattern. An
 * ApplicationException becomes MARSHAL carrying the exception's repository id, except
 * InvalidLocation from SetBreakpoint, which is unmarshalled and thrown. A RemarshalException makes
 * the method call itself again to build a fresh request. The finally block always hands the reply
 * stream back to the ORB.
 */
package org.cyrimex.debug.shared;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client stub for Debuggee: every operation is a two-way request whose arguments are written in
 * the order DebuggeePOA reads them.
 */
public class _DebuggeeStub extends ObjectImpl implements Debuggee {

	/**
	 * Writes no arguments; the reply body holds a single string.
	 */
	public String GetRootDir() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("GetRootDir", true);
			$in = _invoke($out);
			String $result = $in.read_string();
			return $result;
		} catch (ApplicationException $ex) {
			// The reply stream is captured here so the finally block can release it even though an
			// exception leaves the method.
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			// Any user exception that this operation does not declare is reported as MARSHAL, with
			// the repository id as the message.
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			// The whole call is repeated from scratch with a new request, and the retry's result
			// is returned directly.
			return GetRootDir();
		} finally {
			_releaseReply($in);
		}
	}

	public void Connect(Debugger listener) {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Connect", true);
			// The listener is marshalled as an object reference through DebuggerHelper.
			DebuggerHelper.write($out, listener);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			// Void operations retry the same way, then leave through finally.
			Connect(listener);
		} finally {
			_releaseReply($in);
		}
	}

	public void Disconnect() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Disconnect", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			Disconnect();
		} finally {
			_releaseReply($in);
		}
	}

	public void Terminate() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Terminate", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			Terminate();
		} finally {
			_releaseReply($in);
		}
	}

	/**
	 * SetBreakpoint is the only method in this stub that declares a user exception.
	 */
	public CodePosition SetBreakpoint(Breakpoint bp) throws InvalidLocation {
		InputStream $in = null;
		try {
			OutputStream $out = _request("SetBreakpoint", true);
			BreakpointHelper.write($out, bp);
			$in = _invoke($out);
			CodePosition $result = CodePositionHelper.read($in);
			return $result;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			// Matching the id against InvalidLocationHelper.id() picks out the declared exception.
			// Its body is then read from the reply stream before it is thrown, and any other id
			// still ends as MARSHAL.
			if (_id.equals(InvalidLocationHelper.id()))
				throw InvalidLocationHelper.read($in);
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			return SetBreakpoint(bp);
		} finally {
			_releaseReply($in);
		}
	}

	public void RemoveBreakpoint(Breakpoint bp) {
		InputStream $in = null;
		try {
			OutputStream $out = _request("RemoveBreakpoint", true);
			BreakpointHelper.write($out, bp);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			RemoveBreakpoint(bp);
		} finally {
			_releaseReply($in);
		}
	}

	public void StepIn() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("StepIn", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			StepIn();
		} finally {
			_releaseReply($in);
		}
	}

	public void StepOut() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("StepOut", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			StepOut();
		} finally {
			_releaseReply($in);
		}
	}

	public void StepOver() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("StepOver", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			StepOver();
		} finally {
			_releaseReply($in);
		}
	}

	public void Run() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Run", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			Run();
		} finally {
			_releaseReply($in);
		}
	}

	public void Suspend() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Suspend", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			Suspend();
		} finally {
			_releaseReply($in);
		}
	}

	public void Cancel() {
		InputStream $in = null;
		try {
			OutputStream $out = _request("Cancel", true);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			Cancel();
		} finally {
			_releaseReply($in);
		}
	}

	public void ExecuteImmediately(String iv) {
		InputStream $in = null;
		try {
			OutputStream $out = _request("ExecuteImmediately", true);
			// Written as a narrow string with write_string.
			$out.write_string(iv);
			$in = _invoke($out);
			return;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			ExecuteImmediately(iv);
		} finally {
			_releaseReply($in);
		}
	}

	public StackFrame[] GetStackFrame(short threadID) {
		InputStream $in = null;
		try {
			OutputStream $out = _request("GetStackFrame", true);
			// threadID travels as an IDL unsigned short held in a Java short. Ids above 32767 look
			// negative on the Java side but keep the same 16 bits on the wire.
			$out.write_ushort(threadID);
			$in = _invoke($out);
			// The reply is a CallStack sequence, decoded into a StackFrame array by
			// CallStackHelper.
			StackFrame[] $result = CallStackHelper.read($in);
			return $result;
		} catch (ApplicationException $ex) {
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException $rm) {
			return GetStackFrame(threadID);
		} finally {
			_releaseReply($in);
		}
	}

	// Type-specific CORBA::Object operations
	private static String[] __ids = {"IDL:cyrimex/debug/shared/Debuggee:1.0"};

	/**
	 * Returns a copy, so callers cannot change the static repository id array.
	 */
	public String[] _ids() {
		return __ids.clone();
	}
}
