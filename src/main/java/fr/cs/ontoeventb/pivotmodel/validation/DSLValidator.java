/*
 * Adds no checks and uses the inherited validator unchanged.
 */
package fr.cs.ontoeventb.pivotmodel.validation;

public class DSLValidator extends AbstractDSLValidator {
}
