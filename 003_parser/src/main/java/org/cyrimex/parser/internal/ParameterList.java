/*
 * Collects the parameters of one signature in order and feeds each one into an MD5 digest as it is
 * added. Calling finish turns that digest into a short hex hash, and from then on add ignores new
 * parameters, so the list is frozen once Hash returns a value. Before finish, Hash returns null.
 * WithoutPostionParameter and clone build new lists from this one, and the rest of the methods
 * read the list.
 */
package org.cyrimex.parser.internal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ParameterList {

	private List<ParameterInformation> parameterList;
	private MessageDigest md;
	/**
	 * Stays null until finish runs, and add checks it to tell whether the list is still open.
	 */
	private String parametHash = null ;
    
    private boolean deprecated = false;
    
    public ParameterList() { 	parameterList     = new ArrayList<ParameterInformation>();
    
    							try {
                                    // MD5 is used only to build the digest that finish shortens
                                    // into the hash.
                                    md = MessageDigest.getInstance("MD5");
                                } catch (NoSuchAlgorithmException e) {}
    
    } 
    
    public void add( ParameterInformation parameter ) {

    	if  (parametHash==null)   {
    		parameterList.add(parameter);
    		        
            // Each parameter adds "," plus its type string, then its value bytes if there are any,
            // so both the order and the values change the hash.
            md.update((","+parameter.type.toString()).getBytes());
    		if(parameter.value != null)
    			md.update(parameter.value.getBytes());
    	}
    }
    
    /**
     * This is the internal list itself, so adding to it directly changes the list without touching
     * the digest.
     */
    public List<ParameterInformation> GetParameters() { 
    	return parameterList; 
    }  

    public String toString(){
    	// Every entry ends in " , ", including the last one; an empty list gives "".
    	String paramlist= "";
    	for (ParameterInformation param : parameterList) {
    		paramlist+= param.type.toString();
    		if(param.value != null) paramlist+= ":"+ param.value;
    		paramlist+= " , ";
    	}
    	return paramlist;
    }
    
    public String Hash() { 
    	return parametHash;
    }
    
    public boolean HasPositionParameter() {
    	for (ParameterInformation param : parameterList)
    		if (param.isPositionParameter())
    			return true;
    	return false;
    }
    
    /**
     * The copy leaves out position parameters and is finished at once, so its hash is set and it
     * accepts no further adds.
     */
    public ParameterList WithoutPostionParameter() {
    	ParameterList listWithoutPositionsParam = new ParameterList();
    	
    	for (ParameterInformation param : parameterList)
    		if (!param.isPositionParameter())
    			listWithoutPositionsParam.add(param);
    	
    	listWithoutPositionsParam.finish();
    	return listWithoutPositionsParam;
    }    	
    
    protected void setDeprecated(boolean deprecated){ this.deprecated = deprecated;}
    public boolean isDeprecated(){ return this.deprecated; }
    
    public void finish() { 
    	byte[] digest = md.digest();
    	StringBuffer sb = new StringBuffer();  
    	for (byte b : digest)
    		sb.append(String.format("%02x", b & 0xff));
    	// The MD5 digest is 32 hex characters, and only the first 16 are kept as the hash.
    	parametHash = sb.toString().substring(0, 16);
    }

	public ParameterList clone() {
		ParameterList copy = new ParameterList();
		copy.deprecated=this.deprecated;
		copy.parametHash=this.parametHash;
		// A new list that holds the same parameter objects, so the hash and deprecated flag copied
		// above still match it.
		copy.parameterList=new ArrayList<>(this.parameterList);
		
		return copy;
	}

	public int size() {
		return parameterList.size();
	}

	public ParameterInformation get(int i) {
		return parameterList.get(i);
	}
	public boolean isEmpty() {
		return parameterList.isEmpty();
	}
}
