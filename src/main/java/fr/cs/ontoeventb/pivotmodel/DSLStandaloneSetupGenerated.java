/*
 * Builds the DSL's Guice injector outside an OSGi container and registers it with the global EMF
 * registries for the "pm" extension. createInjectorAndDoEMFRegistration sets up the shared
 * terminals language, creates the injector, then registers the resource factory and service
 * provider taken from it.
 */
package fr.cs.ontoeventb.pivotmodel;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.ISetup;
import org.eclipse.xtext.common.TerminalsStandaloneSetup;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
@SuppressWarnings("all")
public class DSLStandaloneSetupGenerated implements ISetup {

	@Override
	public Injector createInjectorAndDoEMFRegistration() {
		// Runs first so the terminals language the DSL grammar builds on is registered before this
		// injector is made.
		TerminalsStandaloneSetup.doSetup();

		Injector injector = createInjector();
		register(injector);
		return injector;
	}
	
	/**
	 * Subclasses override this to add work before injector creation; the call above dispatches to
	 * the override.
	 */
	public Injector createInjector() {
		return Guice.createInjector(new DSLRuntimeModule());
	}
	
	public void register(Injector injector) {
		IResourceFactory resourceFactory = injector.getInstance(IResourceFactory.class);
		IResourceServiceProvider serviceProvider = injector.getInstance(IResourceServiceProvider.class);
		// Both registries are process-wide maps, and put replaces whatever was already registered
		// for "pm".
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("pm", resourceFactory);
		IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put("pm", serviceProvider);
	}
}
