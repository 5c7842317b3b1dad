/*
 * Adds no scoping rules and uses the inherited provider unchanged.
 */
package fr.cs.ontoeventb.pivotmodel.scoping;

public class DSLScopeProvider extends AbstractDSLScopeProvider {
}
