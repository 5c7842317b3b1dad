/*
 * Standalone setup that puts the pivot model package into the global EMF registry under its
 * namespace URI before building the injector, so loading DSL resources finds the metamodel.
 */
package fr.cs.ontoeventb.pivotmodel;

import com.google.inject.Injector;

import org.eclipse.emf.ecore.EPackage;

import pivotmodel.PivotmodelPackage;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
public class DSLStandaloneSetup extends DSLStandaloneSetupGenerated {

	public static void doSetup() {
		new DSLStandaloneSetup().createInjectorAndDoEMFRegistration();
	}

	@Override
	public Injector createInjector() {
		EPackage.Registry.INSTANCE.put(PivotmodelPackage.eNS_URI, PivotmodelPackage.eINSTANCE);
		return super.createInjector();
	}
}
