import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.dassault_systemes.knowledge_itfs.IKweBRServices;
import com.dassault_systemes.knowledge_itfs.IKweInstance;
import com.dassault_systemes.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>emxUnifiedDicoProgram_mxJPO</code> class represents the JPO for the methods needed in
 * manipulating Unified Dictionary business Logic.
 * 
 */
public class emxUnifiedDicoProgram_mxJPO {

	private IPLMDictionaryPublicItf _dico = null;
	private static String _traceName ="DeployementExtensionTrigger";
	private Logger _logger = LoggerFactory.getLogger(_traceName);
	/**
	 * Computed once per instance. Changing the log level later does not affect an instance that
	 * already exists.
	 */
	private boolean _isTracing = null != _logger && _logger.isTraceEnabled();
	
	/**
	 * Default Constructor.
	 */
    public emxUnifiedDicoProgram_mxJPO(Context context, String[] args) throws Exception {
    }
    /**
     * Traces a string when tracing is enabled.
     * @param i_lLevel Trace level.
     * @param strLogString Log string.
     */
    public void trace(int i_lLevel, String strLogString) {
    	if (_isTracing)
    		_logger.trace(strLogString);
    	return;
    }
    
    /**
     * This is trigger method for Main object get DeployementExtension associated with the class
     * @param context The ematrix <code>Context</code> object.
     * 
     * @param args[0] strEvent The event (of a trigger)  
     * @param args[1] strObjectId object Id
     * @param args[2] strType type of object
     * @param args[3] strPolicy policy of object
     * 
     * @return always 0
     * @throws MatrixException
     */
	public int AddDeployementExtension(Context context, String[] args) throws MatrixException {
		String l_Event = args[0];
		String l_Object = args[1];
		String l_ClassName = args[2];
		String l_Policy = args[3];
		boolean l_IsTracing = _isTracing;

		IPLMDictionaryPublicFactory l_dicoFactory = new IPLMDictionaryPublicFactory();
		
		if (l_dicoFactory == null) {return 0;}
		
		if (l_IsTracing) {
			_logger.trace("AddDeployementExtension : IPLMDictionaryPublicFactory got.");
			_logger.trace("AddDeployementExtension : Transaction active : "	+ context.isTransactionActive());
			_logger.trace("AddDeployementExtension : Transaction type : "	+ context.getTransactionType());
		}
		
	    try {
			_dico = l_dicoFactory.getDictionary();
			if (l_IsTracing) {
				_logger.trace("AddDeployementExtension : PLMDictionary got.");
			}
		} catch (Exception e) {
			if (l_IsTracing) {
				_logger.trace("AddDeployementExtension : Cannot get PLMdictionary  ");
				e.printStackTrace();
			}
			return 0;
		}
		
		 IPLMDictionaryPublicClassItf l_classItf = null;
		 
			if (_dico==null) {
				return 0;
			}
			boolean l_TypingActivated = false;
			try {
				// A failed check counts as typing not activated, so the trigger does nothing.
				l_TypingActivated = _dico.isNewTypingActivated(context);
			} catch (MatrixException me){
			}			
		  
			if (!l_TypingActivated) {
				if (l_IsTracing) {
					_logger.trace(	"AddDeployementExtension : New typing is deactivated. Exit.");
				}
				return 0;
			}
			
	     try{   
			String l_Application = null;
			if (l_IsTracing ) {
				l_Application = context.getApplication();
				_logger.trace("AddDeployementExtension : event="
					+ l_Event + " objectid=" + l_Object + " type="
					+ l_ClassName + " policy=" + l_Policy + ", current application="+l_Application);
			}
				// switch to VPLM mode if not the case
			if (null == (l_Application = context.getApplication())
					|| l_Application.compareTo("VPLM") != 0) {
				if (l_IsTracing) {
					_logger.trace("AddDeployementExtension : Switch to VPLM mode");
				}
				context.setApplication("VPLM");
				if (l_IsTracing) {
					_logger.trace("AddDeployementExtension : Switch to VPLM mode done");
				}
			}
			
	     }catch(Exception e){
	    	 e.printStackTrace();
	    	 return 0;
	     }
			
			// Get IDictionnaryPlmClass  
			try {
				l_classItf = _dico.getClass(context,l_ClassName);
				if (l_IsTracing) {
					_logger.trace("AddDeployementExtension : Class "
							+ l_ClassName + " got.");
					if (l_classItf ==null){
						_logger.trace("AddDeployementExtension : "+ l_ClassName
								+ " is not a PLM Type. No Deployement Extension will be added.");
					}
				}
			}catch (Exception e){
				if (l_IsTracing) {
					String strMessage = "Cannot find class  "+ l_ClassName;
					_logger.trace(strMessage);
				}
				return 0;
			}
			
			List<String> l_ItfListToAdd;
			//here computes extension to add 
			l_ItfListToAdd = getDeployementExtension(context, l_classItf, l_Policy);
			
			if (l_ItfListToAdd.isEmpty()) { // No Deployement Extension
				if (l_IsTracing) {
					String strMessage = "No Deployement/Customer extensions candidate found for type "+ l_ClassName;
					_logger.trace(strMessage);
				}
				return 0;
			} 
			//test existing  if a interface (Deployement extension candidate ) exist on object 
			List<Boolean> l_ExistingItfList; 
			l_ExistingItfList = ItfAlreadyExistOnObject(context,l_Object,l_ItfListToAdd);
			int l_ItfListSize = l_ItfListToAdd.size();
			//if yes => do not add and Remove the interface to add from the list 
			for (int i = l_ItfListSize - 1; i >= 0; i--) {
	        if(l_ExistingItfList.get(i)) {
	        	if (l_IsTracing) {
					String cInterfaceAlreadyExist = "AddDeployementExtension. "+
					"Extension '"+l_ItfListToAdd.get(i)
					+"' is already on "+l_Object+" of type "+l_ClassName;
					_logger.trace(cInterfaceAlreadyExist);
				}
	        l_ItfListToAdd.remove(i);
	        }
			  }
			int l_ItfToAddListSize = l_ItfListToAdd.size();
			List<Boolean> l_ItfAuthorizedList; 
			//test if Deployement extension candidate is authorized for this type
			//except for the first one of the list 
			l_ItfAuthorizedList = ItfAuthorizedForType(context,l_ItfListToAdd,l_classItf);
			
			// Reverse walk down to index 1. Index 0 is never tested, so the first candidate stays in
			// the list whether or not it is authorized for the type. The flags were computed on
			// the list after duplicates were removed, so indices still line up.
			for (int i = l_ItfToAddListSize - 1; i > 0; i--) {
		        if(!l_ItfAuthorizedList.get(i)) {
		        	if (l_IsTracing) {
						String cInterfaceNotAuthorized = "AddDeployementExtension cannot add '"+
						l_ItfListToAdd.get(i)
						+"' on "+l_Object+" of type "+l_ClassName;
						_logger.trace(cInterfaceNotAuthorized);
					}
		        l_ItfListToAdd.remove(i);
		        }
				  }
			// Add or update the Object with the computed list of Interfaces.
			l_ItfToAddListSize = l_ItfListToAdd.size();
			final String l_command = "mod bus ";
			String l_engineCommand;
			String l_ItfAdded = "";

			l_engineCommand = l_command + l_Object;

			// All interfaces are added in one modify command, so either they are all applied or
			// the command fails.
			for (int i = 0; i < l_ItfToAddListSize; i++) {
				    String itfName = l_ItfListToAdd.get(i);
			   	l_ItfAdded += itfName+" ";
				l_engineCommand += " add interface \""+itfName+"\""	;
				
			}
			l_engineCommand += ";";
			
			String l_result = null;
			
			try {
				// A failure is traced only when tracing is on, and the trigger still returns 0 so
				// the event is never blocked.
				l_result = MqlUtil.mqlCommand(context,	l_engineCommand, false);
			} catch (Exception ex) {
				if (l_IsTracing) {
					final String strLogString = "AddDeployementExtension cannot add '"+
							l_ItfAdded+ "' on " + l_Object
							+ " of type "+l_ClassName+" result is : "+l_result;
					_logger.trace(strLogString);					
				}
				return 0;
			}
			String strLogString = "AddDeployementExtension. Extension(s) added :"+ l_ItfAdded;
			// This line is logged without checking the tracing flag.
			_logger.trace(strLogString);
		
		return 0;
	}
	
	/**
	 * Returns one flag per interface, in list order, saying whether the interface applies to a
	 * type that the class is a kind of.
	 */
	private List<Boolean> ItfAuthorizedForType(Context context,List<String> l_Itflist, IPLMDictionaryPublicClassItf l_classItf) {
		final List<Boolean> l_Result = new ArrayList<Boolean>(l_Itflist.size());
		int l_Itflistsize = l_Itflist.size();
		String l_printResult = "" ;
		String l_engineCommand = "";
		for (int i = 0; i < l_Itflistsize; i++) {
			boolean l_Value = false;
			// Lists the types the interface applies to. The comma-separated output is tested one
			// entry at a time against the class.
			l_engineCommand = "list interface \""+l_Itflist.get(i)+"\" select type dump;";
			try {
				MQLCommand l_MQLCommand = new MQLCommand();
				l_printResult = MQLCommand.executeCommand(l_MQLCommand, context,
						l_engineCommand);
				final StringTokenizer l_st = new StringTokenizer(l_printResult, ",");
				String l_nexttoken;
				// Stops at the first type that the class is a kind of. Any failure in the query or
				// the check counts as not authorized.
				while (!l_Value && l_st.hasMoreTokens()) {
					l_nexttoken=l_st.nextToken();
					l_Value = l_classItf.isKindOf(context, l_nexttoken);
				}
			} catch (Exception e) {
				l_Value = false;
			}
			
		l_Result.add(Boolean.valueOf(l_Value));	
		}
		
		return l_Result;
	}	
	
	/**
	 * Returns one flag per interface, in list order, saying whether the object already carries it,
	 * using a single print command for all of them.
	 */
	private List<Boolean> ItfAlreadyExistOnObject(Context context,String l_objectName, List<String> l_Itflist) {
		final List<Boolean> l_Result = new ArrayList<Boolean>(l_Itflist.size());
		int l_Itflistsize = l_Itflist.size();
		String l_select = " select ";
		String l_selectItf ;
		String l_printResult = "" ;
		String l_engineCommand = "";
		String l_ExtensionName;
		for (int i = 0; i < l_Itflistsize; i++) {
			l_selectItf = "interface[" ;
			l_ExtensionName = l_Itflist.get(i);
			l_selectItf += l_ExtensionName +"] ";
			l_select +=l_selectItf;
		}
		l_select +="dump |;";
		l_engineCommand = "print bus " + l_objectName+l_select;

		try {
			MQLCommand l_MQLCommand = new MQLCommand();
			l_printResult = MQLCommand.executeCommand(l_MQLCommand, context,
					l_engineCommand);
			// The print ends with "dump |", so each selected interface yields one "|"-separated
			// true/false token, in request order. For three candidates, "TRUE|FALSE|TRUE" gives
			// [true, false, true]. If the command fails, every candidate is flagged false.
			final StringTokenizer l_st = new StringTokenizer(l_printResult, "|");
			while (l_st.hasMoreTokens()) {
				l_Result.add(Boolean.valueOf(Boolean.parseBoolean(l_st.nextToken())));
				}
	
			} catch (Exception e) {
			e.printStackTrace();
			while (l_Result.size() < l_Itflistsize) {l_Result.add(Boolean.FALSE);}
		}
		
		
		return l_Result;
	}
	
	/**
	 * Returns the extension names to apply to the class under the given policy, for the current
	 * user's security context. Failures are swallowed and give an empty or partial list.
	 */
	private List<String> getDeployementExtension(Context context, IPLMDictionaryPublicClassItf l_classItf,String l_policy) throws MatrixException {
		
		String l_ExtensionName = null;
		final List<String> l_DeplyExtensionList = new ArrayList<String>();
		
		// A null class means the type is not a PLM type, so the caller gets an empty list and
		// exits.
		if (l_classItf == null) {return l_DeplyExtensionList;}
		
		final boolean l_isTracing = _isTracing;
		
		if (l_isTracing) {
			String strLogString = "getDeployementExtension for "+ l_classItf.getName();
			this._logger.trace(strLogString);
		}
		
		IKweInstance l_CtxdeplExt = null;
		IKweBRServices l_rsv = KweInterfacesServices.getBRServices();
		
		try {
	
			IPLMDictionaryPublicInterfaceItf l_deployementExtension = null;			
			final String l_UserName = context.getUser();
			final String l_Project;
			String l_SecurityContext = context.getRole();
			// With no security context there is no role, organization or project, so no extensions
			// are computed.
			if ((l_SecurityContext == null) || (l_SecurityContext.isEmpty())) {
				if (l_isTracing) {
					_logger.trace("Security context is empty so no Deployment Extension will be added.");
				}
				return l_DeplyExtensionList;
			} else if (l_SecurityContext.startsWith("ctx::")) {
				l_SecurityContext = l_SecurityContext.substring(5);
			}
			if (l_isTracing) {
				_logger.trace("Security context="+ l_SecurityContext );
			}
			String[] l_SecurityContextParts = l_SecurityContext.split("\\."); 
			String strMessage;
	        // Anything other than exactly three dot-separated parts yields no extensions at all.
	        if (l_SecurityContextParts.length != 3 )  {
				if (l_isTracing) {
					strMessage =" invalid Security context. Length ="+l_SecurityContextParts.length;
					_logger.trace(strMessage);
				}
	            return l_DeplyExtensionList;
			}
	        
			final String l_RoleName 	 = l_SecurityContextParts[0];
			final String l_Organization = l_SecurityContextParts[1];
			l_Project = l_SecurityContextParts[2];
			
			if (l_isTracing) {
				strMessage =  "getDeployementExtension : user="		+ l_UserName + " role=" 
							+ l_RoleName	+ ", project=" + l_Project
							+ ", Organisation=" + l_Organization;
				_logger.trace(strMessage);
			}
			l_CtxdeplExt = l_rsv.generateContext(context, "CtxDeplExt",
					"INFRADeploymentExtensionComputation", l_UserName, l_RoleName,
					l_Project, l_Organization);
				l_deployementExtension = _dico.computeDeploymentExtensionToApply(context, l_CtxdeplExt, l_classItf, l_policy, l_DeplyExtensionList);
				
			if (null != l_deployementExtension) {
					l_ExtensionName = l_deployementExtension.getName();
					// Puts the computed extension at position 0, ahead of whatever the dictionary
					// added to the list. The caller drops it when the object already carries it,
					// but its authorization filter skips index 0, so it is never dropped there.
					l_DeplyExtensionList.add(0,l_ExtensionName);
				
             }
			
		}catch (MatrixException e) {
			if (l_isTracing) {
				_logger.trace("getDeployementExtension : Exception below not rethrown :");
				e.printStackTrace();
				_logger.trace("getDeployementExtension : Exception above not rethrown");
			}
		}catch (Exception e) {
			e.printStackTrace();	
		}
		
		if(l_isTracing) {
			final String strLogString = "End getDeployementExtension for "
				+ l_classItf.getName() + " Found :" + l_ExtensionName;
			 _logger.trace(strLogString);
			}

		return l_DeplyExtensionList;
		 		 
	   }
	
}
