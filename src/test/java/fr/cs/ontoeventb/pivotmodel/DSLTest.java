package fr.cs.ontoeventb.pivotmodel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.SaveOptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.*;
import org.eclipse.xtext.validation.*;
import org.junit.*;

import pivotmodel.*;

public class DSLTest {

	private final ResourceSet resourceSet = new ResourceSetImpl();

	@BeforeClass
	public static void setUp() {
		DSLStandaloneSetup.doSetup();
	}

	private XtextResource family() {
		return (XtextResource) resourceSet.getResource(URI.createFileURI("example/src/Family.pm"), true);
	}

	private XtextResource parse(String name, String text) throws IOException {
		Resource resource = resourceSet.createResource(URI.createURI(name));
		resource.load(new StringInputStream(text), null);
		return (XtextResource) resource;
	}

	private static String format(Resource resource) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resource.save(out, SaveOptions.newBuilder().format().getOptions().toOptionsMap());
		return out.toString();
	}

	private static List<Issue> validate(XtextResource resource) {
		return resource.getResourceServiceProvider().getResourceValidator().validate(resource, CheckMode.ALL, CancelIndicator.NullImpl);
	}

	@Test
	public void load() {
		Ontology family = (Ontology) family().getContents().get(0);
		List<Type> types = family.getTypes();
		Property age = family.getProperties().get(0);
		assertEquals("Family", family.getName());
		assertEquals(4, types.size());
		assertEquals(2, family.getProperties().size());
		assertEquals(List.of(types.get(0)), ((Concept) types.get(1)).getSubClassOf());
		assertEquals(types.subList(0, 2), ((Concept) types.get(2)).getDisjointWith());
		assertTrue(age.isFunctional());
		assertSame(types.get(0), age.getDomain());
		assertEquals(BasicType.NATURAL, ((Datatype) age.getRange()).getBasedOn());
		assertSame(types.get(1), family.getProperties().get(1).getDomain());
		assertEquals(Map.of(), EcoreUtil.UnresolvedProxyCrossReferencer.find(resourceSet));
	}

	@Test
	public void link() throws IOException {
		Type person = ((Ontology) family().getContents().get(0)).getTypes().get(0);
		Ontology robots = (Ontology) parse("Robots.pm", "Ontology Robots { Concept Android { subClassOf \"Family.Person\" } }").getContents().get(0);
		assertSame(person, ((Concept) robots.getTypes().get(0)).getSubClassOf().get(0));
	}

	@Test
	public void validate() throws IOException {
		assertEquals(List.of(), validate(family()));
		List<Issue> issues = validate(parse("Bad.pm", "Ontology Bad {\n\tConcept A { subClassOf B }\n\tConcept A { }\n}\n"));
		assertEquals(2, issues.size());
		assertEquals("Couldn't resolve reference to Concept 'B'.", issues.get(0).getMessage());
		assertEquals(2, issues.get(0).getLineNumber().intValue());
		assertTrue(issues.get(1).getMessage().startsWith("The ID 'A' of"));
		assertEquals(3, issues.get(1).getLineNumber().intValue());
		issues = validate(parse("Broken.pm", "Ontology Broken {\n\tConcept { }\n}\n"));
		assertEquals(1, issues.size());
		assertTrue(issues.get(0).isSyntaxError());
		assertEquals(2, issues.get(0).getLineNumber().intValue());
	}

	@Test
	public void format() throws IOException {
		String text = Files.readString(Path.of("example/src/Family.pm"));
		assertEquals(text, format(parse("Messy.pm", text.replaceAll("\\s+", "  "))));
		assertEquals(text, format(parse("Family2.pm", text)));
	}

	@Test
	public void serialize() throws IOException {
		PivotmodelFactory factory = PivotmodelFactory.eINSTANCE;
		Ontology zoo = factory.createOntology();
		Concept animal = factory.createConcept();
		Datatype label = factory.createDatatype();
		Property name = factory.createProperty();
		zoo.setName("Zoo");
		animal.setName("Animal");
		label.setName("Label");
		label.setBasedOn(BasicType.STRING);
		name.setName("name");
		name.setFunctional(true);
		name.setDomain(animal);
		name.setRange(label);
		zoo.getTypes().addAll(List.of(animal, label));
		zoo.getProperties().add(name);
		Resource resource = resourceSet.createResource(URI.createURI("Zoo.pm"));
		resource.getContents().add(zoo);
		String text = format(resource);
		assertEquals("Ontology Zoo {\n\tConcept Animal { }\n\tDatatype Label { basedOn STRING }\n"
				+ "\tProperty name { functional domain Animal range Label }\n}\n", text);
		assertTrue(EcoreUtil.equals(zoo, parse("Copy.pm", text).getContents().get(0)));
	}
}
