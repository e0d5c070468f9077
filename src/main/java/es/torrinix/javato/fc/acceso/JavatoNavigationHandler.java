package es.torrinix.javato.fc.acceso;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.application.NavigationHandler;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.myfaces.application.NavigationHandlerImpl;

/**
 * Clase implementacion del navigation handler
 * Esta clase hereda de NavigationHandler y sobreescribe el handleNavigation
 * para poder realizar un redirect tras realizar una llamada por JSF.
 * 
 * @project Javato
 *
 */
public class JavatoNavigationHandler extends NavigationHandlerImpl {
     
      public static final String RETURN_BACK = "!returnBack";
      public static final String LOGIN_GLOBAL = "globalLogin";
      
	   /**
	    * base is not kept. The MyFaces implementation inherited here performs the navigation
	    * itself.
	    */
	   public JavatoNavigationHandler( final NavigationHandler base ) {  
      super();
   }
        
   @Override
   public void handleNavigation( final FacesContext facesContext,
         final String fromAction, final String outcome ) {
      
      // The action already wrote the response (a file download): nothing to navigate to.
      if (facesContext.getResponseComplete()) return;
	   // Resolves the outcome and installs the target view root. The redirect below reads that
	   // root, so this call must come first.
	   super.handleNavigation(facesContext, fromAction, outcome);
	  

      // get context
      ExternalContext externalContext = facesContext.getExternalContext();
     
      // get ViewHandler
      ViewHandler viewHandler = facesContext.getApplication().getViewHandler();
     
      // get UI Root
      UIViewRoot viewRoot = facesContext.getViewRoot();
      // If no navigation rule matched, this is still the current view, and the browser is
      // redirected back to it.
      String viewId = viewRoot.getViewId();

      // create redirect URL
      String redirectPath = viewHandler.getActionURL(facesContext, viewId);

      try {
                // redirect
    	  externalContext.redirect(externalContext.encodeActionURL(redirectPath));
                
      } catch( IOException ex ) {
               throw new FacesException( ex.getMessage(), ex );
      }
      
      // A redirect has already been sent, so JSF must not render a response as well.
      facesContext.responseComplete();
   }

}
