/*
 * Server-side skeleton for Debugger: the ORB hands an operation name and argument stream to
 * _invoke, which maps the name to an index, unmarshals any arguments, calls the matching abstract
 * operation and returns an empty reply stream. Subclasses or the tie supply the operations, and
 * _this turns the activated servant into a Debugger reference.
 */
package org.cyrimex.debug.shared;

public abstract class DebuggerPOA extends org.omg.PortableServer.Servant implements DebuggerOperations,org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Maps operation names to switch indexes; each number must match a case label in _invoke. Filled
   * once by the static block.
   */
  private static java.util.Map<String,Integer>  _methods = new java.util.HashMap<String,Integer>();
  static
  {
    _methods.put("TerminatedEvent",0);
    _methods.put("BreakpointReachedEvent",1);
    _methods.put("ExceptionEvent",2);
    _methods.put("ConnectedEvent",3);
    _methods.put("DisconnectedEvent",4);
    _methods.put("SteppingEvent",5);
    _methods.put("SuspendedEvent",6);
    _methods.put("IdleEvent",7);
    _methods.put("ResumedEvent",8);
    _methods.put("TransactionStartedEvent",9);
    _methods.put("TransactionEndedEvent",10);
    _methods.put("Disconnect",11);
  }

  @Override
  public org.omg.CORBA.portable.OutputStream _invoke( String method,org.omg.CORBA.portable.InputStream in,org.omg.CORBA.portable.ResponseHandler rh )
  {
    final org.omg.CORBA.portable.OutputStream out;
    final Integer                             r = _methods.get(method);
    // A name missing from the map, such as a misspelled operation, is rejected with BAD_OPERATION
    // before any argument is read.
    if (r == null)
    {
      throw new org.omg.CORBA.BAD_OPERATION(0,org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
      }
    switch (r.intValue())
    {

      case 0 /* TerminatedEvent */ : {
        TerminatedEvent();
        // No results are written, so the reply stream from createReply is returned as is.
        out = rh.createReply();
        break;
        }
      case 1 /* BreakpointReachedEvent */ : {
        BreakpointReachedEvent();
        out = rh.createReply();
        break;
    }
      case 2 /* ExceptionEvent */ : {
        // Arguments are read in the order the caller wrote them, the string first and then the
        // code position; swapping the reads would misalign the stream.
        final String        data = in.read_string();
        final CodePosition  request = CodePositionHelper.read(in);
        ExceptionEvent(data,request);
        out = rh.createReply();
        break;
        }
      case 3 /* ConnectedEvent */ : {
        ConnectedEvent();
        out = rh.createReply();
        break;
        }
      case 4 /* DisconnectedEvent */ : {
        DisconnectedEvent();
        out = rh.createReply();
        break;
        }
      case 5 /* SteppingEvent */ : {
        final STEPPING_EVENT  eventtype = STEPPING_EVENTHelper.read(in);
        SteppingEvent(eventtype);
        out = rh.createReply();
        break;
        }
      case 6 /* SuspendedEvent */ : {
        final StackFrame[]    aCallStack = CallStackHelper.read(in);
        SuspendedEvent(aCallStack);
        out = rh.createReply();
        break;
        }
      case 7 /* IdleEvent */ : {
        IdleEvent();
        out = rh.createReply();
        break;
        }
      case 8 /* ResumedEvent */ : {
        ResumedEvent();
        out = rh.createReply();
        break;
        }
      case 9 /* TransactionStartedEvent */ : {
        final String        name = in.read_string();
        TransactionStartedEvent(name);
        out = rh.createReply();
        break;
        }
      case 10 /* TransactionEndedEvent */ : {
        TransactionEndedEvent();
        out = rh.createReply();
        break;
        }
      case 11 /* Disconnect */ : {
        Disconnect();
        out = rh.createReply();
        break;
        }
      // Reached only if the map holds an index that has no case here.
      default : {
        throw new org.omg.CORBA.BAD_OPERATION(0,org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
      }
    return out;
    }

  @Override
  public String[] _all_interfaces( final org.omg.PortableServer.POA poa, final byte[] objectId )
  {
    // A copy is returned so callers cannot change the shared static id array.
    return (String[])__ids.clone();
    }

  public Debugger _this()
  {
    // The servant's object reference is passed through narrow, which casts it when it already is a
    // Debugger and otherwise wraps its delegate in a stub.
    return DebuggerHelper.narrow(super._this_object());
    }

  public Debugger _this( final org.omg.CORBA.ORB orb )
  {
    return DebuggerHelper.narrow(super._this_object(orb));
    }

  private static String[] __ids =
  {
    "IDL:cyrimex/debug/shared/Debugger:1.0"
  };
  }
