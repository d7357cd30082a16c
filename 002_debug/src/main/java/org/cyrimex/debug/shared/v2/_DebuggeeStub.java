/*
 * Client-side proxy that turns each Debuggee call into a remote request: it names the operation,
 * writes the arguments in parameter order, sends the request with _invoke and decodes the reply.
 * Every method follows one pattern: a user exception in the reply becomes a MARSHAL carrying its
 * repository id, except InvalidLocation on the two breakpoint-setting calls; a RemarshalException
 * makes the method call itself again with the same arguments; and finally hands the reply stream
 * to _releaseReply. The V2 calls and the unsuffixed calls differ in string encoding, wide versus
 * narrow, and in which package's helper types they marshal.
 */
package org.cyrimex.debug.shared.v2;

/**
 * Client stub for the v2 Debuggee. The v2 operations use wide strings and the v2 types; the
 * inherited operations are marshalled exactly as the original Debuggee stub does it, with the
 * original helpers and narrow strings.
 */
public class _DebuggeeStub extends org.omg.CORBA.portable.ObjectImpl implements org.cyrimex.debug.shared.v2.Debuggee
{

    public String GetRootDirV2()
    {
        // $in starts as null so finally can run even when _request or _invoke fails before any
        // reply stream exists.
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            // The true flag asks for a reply, so _invoke returns only once the reply or an
            // exception is back.
            org.omg.CORBA.portable.OutputStream $out = _request("GetRootDirV2", true);
            $in = _invoke($out);
            // Decoded as a wide string; GetRootDir reads its result with read_string instead.
            String $result = $in.read_wstring();
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            // The exception's reply stream is kept in $in so finally releases it as well.
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // No user exceptions are declared here, so every id becomes a MARSHAL whose message is
            // that id.
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            // The request must be sent again; each retry is a new recursive call, so repeated
            // remarshals deepen the stack.
            return GetRootDirV2();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.v2.CodePosition SetBreakpointV2(org.cyrimex.debug.shared.v2.Breakpoint bp)
        throws org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("SetBreakpointV2", true);
            // The argument and the result use the v2 Breakpoint and CodePosition helpers, while
            // the checked exception is the base DebuggeePackage one.
            org.cyrimex.debug.shared.v2.BreakpointHelper.write($out, bp);
            $in = _invoke($out);
            org.cyrimex.debug.shared.v2.CodePosition $result = org.cyrimex.debug.shared.v2.CodePositionHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // InvalidLocation is recognised only by an exact match of its repository id, and only
            // then is its body decoded and thrown as the declared checked exception.
            if (_id.equals(org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.id()))
                throw org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.read($in);
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            // The retry marshals bp again into a fresh request.
            return SetBreakpointV2(bp);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void RemoveBreakpointV2(org.cyrimex.debug.shared.v2.Breakpoint bp)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("RemoveBreakpointV2", true);
            // No exception is mapped here, so even an InvalidLocation reply surfaces as MARSHAL.
            org.cyrimex.debug.shared.v2.BreakpointHelper.write($out, bp);
            $in = _invoke($out);
            // A void operation still waits for the reply, so a failure reported by the target
            // reaches the caller.
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            // $in is still null on this path because _invoke threw, and after the retry returns
            // control falls through finally and leaves the method.
            RemoveBreakpointV2(bp);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void ExecuteImmediatelyV2(String code)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("ExecuteImmediatelyV2", true);
            // code goes out as a wide string; ExecuteImmediately sends its argument as a narrow
            // string.
            $out.write_wstring(code);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            ExecuteImmediatelyV2(code);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.v2.StackFrame[] GetStackFrameV2(short threadID)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("GetStackFrameV2", true);
            // An IDL unsigned short travels in a Java short, so ids above 32767 appear as negative
            // Java values: 40000 is held as -25536.
            $out.write_ushort(threadID);
            $in = _invoke($out);
            // The reply is decoded with the v2 CallStackHelper into v2 StackFrame objects;
            // GetStackFrame sends the same argument but decodes with the base helper.
            org.cyrimex.debug.shared.v2.StackFrame[] $result = org.cyrimex.debug.shared.v2.CallStackHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return GetStackFrameV2(threadID);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void ExecuteCodeInContext(String code, String contextId)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("ExecuteCodeInContext", true);
            // The two wide strings must stay in parameter order, code first and then contextId.
            $out.write_wstring(code);
            $out.write_wstring(contextId);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            ExecuteCodeInContext(code, contextId);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.v2.ExceptionBreakpoint[] GetSupportedExceptionBreakpoints()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            // No arguments are written; the request carries only the operation name.
            org.omg.CORBA.portable.OutputStream $out = _request("GetSupportedExceptionBreakpoints", true);
            $in = _invoke($out);
            // The reply is a sequence decoded in one step by ExceptionBreakpointsHelper.
            org.cyrimex.debug.shared.v2.ExceptionBreakpoint[] $result = org.cyrimex.debug.shared.v2.ExceptionBreakpointsHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return GetSupportedExceptionBreakpoints();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void SetExceptionBreakpoint(String exceptionId, boolean enabled)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("SetExceptionBreakpoint", true);
            // exceptionId goes out as a wide string followed by enabled as a single boolean.
            $out.write_wstring(exceptionId);
            $out.write_boolean(enabled);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            SetExceptionBreakpoint(exceptionId, enabled);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void SetDebugOptions(String jsonOptions)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("SetDebugOptions", true);
            // jsonOptions is sent as an opaque wide string; the stub neither parses nor checks it.
            $out.write_wstring(jsonOptions);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            SetDebugOptions(jsonOptions);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.v2.DllVersion GetDllVersion()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("GetDllVersion", true);
            $in = _invoke($out);
            // DllVersionHelper decodes the whole reply struct, so its field layout must match the
            // reply exactly.
            org.cyrimex.debug.shared.v2.DllVersion $result = org.cyrimex.debug.shared.v2.DllVersionHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return GetDllVersion();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public String GetRootDir()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("GetRootDir", true);
            $in = _invoke($out);
            // This base-interface call reads the root dir as a narrow string, unlike GetRootDirV2.
            String $result = $in.read_string();
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return GetRootDir();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Connect(org.cyrimex.debug.shared.Debugger listener)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("Connect", true);
            // The listener is written as an object reference by the base DebuggerHelper, so this
            // parameter has the base Debugger type.
            org.cyrimex.debug.shared.DebuggerHelper.write($out, listener);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Connect(listener);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Disconnect()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            // Disconnect sends no arguments and expects no result, only a reply that confirms
            // completion or carries an exception.
            org.omg.CORBA.portable.OutputStream $out = _request("Disconnect", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Disconnect();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Terminate()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("Terminate", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Terminate();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.CodePosition SetBreakpoint(org.cyrimex.debug.shared.Breakpoint bp)
        throws org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("SetBreakpoint", true);
            // Same shape as SetBreakpointV2 but with the base Breakpoint and CodePosition helpers;
            // the InvalidLocation mapping is identical.
            org.cyrimex.debug.shared.BreakpointHelper.write($out, bp);
            $in = _invoke($out);
            org.cyrimex.debug.shared.CodePosition $result = org.cyrimex.debug.shared.CodePositionHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            if (_id.equals(org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.id()))
                throw org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.read($in);
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return SetBreakpoint(bp);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void RemoveBreakpoint(org.cyrimex.debug.shared.Breakpoint bp)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("RemoveBreakpoint", true);
            // As with RemoveBreakpointV2, no exception is mapped, so any user exception becomes
            // MARSHAL.
            org.cyrimex.debug.shared.BreakpointHelper.write($out, bp);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            RemoveBreakpoint(bp);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void StepIn()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            // StepIn, StepOut, StepOver, Run, Suspend and Cancel are argument-less requests that
            // differ only in the operation name string, which must match the target's operation
            // name exactly.
            org.omg.CORBA.portable.OutputStream $out = _request("StepIn", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            StepIn();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void StepOut()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("StepOut", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            StepOut();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void StepOver()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("StepOver", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            StepOver();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Run()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            // Run waits for the reply like every call here; it returns once the target has
            // answered the request.
            org.omg.CORBA.portable.OutputStream $out = _request("Run", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Run();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Suspend()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("Suspend", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Suspend();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void Cancel()
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("Cancel", true);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            Cancel();
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public void ExecuteImmediately(String iv)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("ExecuteImmediately", true);
            // iv is written as a narrow string, unlike the wide string of ExecuteImmediatelyV2.
            $out.write_string(iv);
            $in = _invoke($out);
            return;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            ExecuteImmediately(iv);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    public org.cyrimex.debug.shared.StackFrame[] GetStackFrame(short threadID)
    {
        org.omg.CORBA.portable.InputStream $in = null;
        try
        {
            org.omg.CORBA.portable.OutputStream $out = _request("GetStackFrame", true);
            // Same unsigned-short encoding as GetStackFrameV2, with the same negative-value
            // mapping for large ids.
            $out.write_ushort(threadID);
            $in = _invoke($out);
            // The base CallStackHelper decodes the reply into base-package StackFrame objects.
            org.cyrimex.debug.shared.StackFrame[] $result = org.cyrimex.debug.shared.CallStackHelper.read($in);
            return $result;
        }
        catch (org.omg.CORBA.portable.ApplicationException $ex)
        {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException $rm)
        {
            return GetStackFrame(threadID);
        }
        finally
        {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:cyrimex/debug/shared/v2/Debuggee:1.0",
        "IDL:cyrimex/debug/shared/Debuggee:1.0"};

    /**
     * Returns a copy so callers cannot change the shared static list, which names the v2 id first
     * and the base Debuggee id second.
     */
    public String[] _ids ()
    {
        return (String[])__ids.clone ();
    }

} // class _DebuggeeStub
