/*
 * Guice module for the DSL that tells the Xtext runtime which parser, lexer, serializer, scoping,
 * validation, generator, formatter and value-converter classes to use. The base module discovers
 * this class's methods by name prefix: each bindX returns the implementation for X, each provideX
 * returns a provider, and each configureX(Binder) is called to add bindings by hand. The
 * properties field is the only state, filled in configure before those methods run and read by
 * configureFileExtensions.
 */
package fr.cs.ontoeventb.pivotmodel;

import com.google.inject.Binder;
import com.google.inject.Provider;
import com.google.inject.name.Names;

import fr.cs.ontoeventb.pivotmodel.formatting2.DSLFormatter;
import fr.cs.ontoeventb.pivotmodel.generator.DSLGenerator;
import fr.cs.ontoeventb.pivotmodel.parser.antlr.DSLAntlrTokenFileProvider;
import fr.cs.ontoeventb.pivotmodel.parser.antlr.DSLParser;
import fr.cs.ontoeventb.pivotmodel.parser.antlr.internal.InternalDSLLexer;
import fr.cs.ontoeventb.pivotmodel.scoping.DSLScopeProvider;
import fr.cs.ontoeventb.pivotmodel.serializer.DSLSemanticSequencer;
import fr.cs.ontoeventb.pivotmodel.serializer.DSLSyntacticSequencer;
import fr.cs.ontoeventb.pivotmodel.services.DSLGrammarAccess;
import fr.cs.ontoeventb.pivotmodel.validation.DSLConfigurableIssueCodesProvider;
import fr.cs.ontoeventb.pivotmodel.validation.DSLValidator;

import java.util.Properties;

import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.common.services.Ecore2XtextTerminalConverters;
import org.eclipse.xtext.conversion.IValueConverterService;
import org.eclipse.xtext.formatting2.FormatterPreferenceValuesProvider;
import org.eclipse.xtext.formatting2.FormatterPreferences;
import org.eclipse.xtext.formatting2.IFormatter2;
import org.eclipse.xtext.generator.IGenerator2;
import org.eclipse.xtext.naming.DefaultDeclarativeQualifiedNameProvider;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.parser.IParser;
import org.eclipse.xtext.parser.ITokenToStringConverter;
import org.eclipse.xtext.parser.antlr.AntlrTokenDefProvider;
import org.eclipse.xtext.parser.antlr.AntlrTokenToStringConverter;
import org.eclipse.xtext.parser.antlr.IAntlrTokenFileProvider;
import org.eclipse.xtext.parser.antlr.ITokenDefProvider;
import org.eclipse.xtext.parser.antlr.Lexer;
import org.eclipse.xtext.parser.antlr.LexerProvider;
import org.eclipse.xtext.preferences.IPreferenceValuesProvider;
import org.eclipse.xtext.resource.IContainer;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.resource.containers.ResourceSetBasedAllContainersStateProvider;
import org.eclipse.xtext.resource.containers.StateBasedContainerManager;
import org.eclipse.xtext.resource.impl.ResourceSetBasedResourceDescriptions;
import org.eclipse.xtext.scoping.IGlobalScopeProvider;
import org.eclipse.xtext.scoping.IScopeProvider;
import org.eclipse.xtext.scoping.IgnoreCaseLinking;
import org.eclipse.xtext.scoping.impl.DefaultGlobalScopeProvider;
import org.eclipse.xtext.scoping.impl.ImportedNamespaceAwareLocalScopeProvider;
import org.eclipse.xtext.serializer.ISerializer;
import org.eclipse.xtext.serializer.impl.Serializer;
import org.eclipse.xtext.serializer.sequencer.ISemanticSequencer;
import org.eclipse.xtext.serializer.sequencer.ISyntacticSequencer;
import org.eclipse.xtext.service.DefaultRuntimeModule;
import org.eclipse.xtext.service.SingletonBinding;
import org.eclipse.xtext.validation.ConfigurableIssueCodesProvider;

/**
 * Manual modifications go to {@link DSLRuntimeModule}.
 */
@SuppressWarnings("all")
public abstract class AbstractDSLRuntimeModule extends DefaultRuntimeModule {
	/**
	 * Properties loaded from the language's properties file; null until configure runs, and it
	 * stays null if no properties were found.
	 */
	protected Properties properties = null;

	@Override
	public void configure(Binder binder) {
		// Must run before super.configure, because that call is what invokes
		// configureFileExtensions, which reads this field to decide on the fallback extension.
		properties = tryBindProperties(binder, "fr/cs/ontoeventb/pivotmodel/DSL.properties");
		super.configure(binder);
		
	}
	
	/**
	 * Binds the language's fully qualified name as the named "languageName" string constant.
	 */
	public void configureLanguageName(Binder binder) {
		binder.bind(String.class)
			.annotatedWith(Names.named("languageName"))
			.toInstance("fr.cs.ontoeventb.pivotmodel.DSL");
	}
	
	public void configureFileExtensions(Binder binder) {
		// The default "pm" is bound only when no properties were loaded or they lack a
		// file.extensions entry, so a configured value is not bound a second time.
		if(properties == null || properties.getProperty("file.extensions") == null) {
			binder.bind(String.class)
				.annotatedWith(Names.named("file.extensions"))
				.toInstance("pm");
		}
	}
	
	/**
	 * getClass() gives the runtime class, so the loader is that of the concrete subclass, not
	 * necessarily this abstract one.
	 */
	public ClassLoader bindClassLoaderToInstance() {
		return getClass().getClassLoader();
	}
	
	public Class<? extends IGrammarAccess> bindIGrammarAccess() {
		return DSLGrammarAccess.class;
	}
	
	public Class<? extends ISemanticSequencer> bindISemanticSequencer() {
		return DSLSemanticSequencer.class;
	}
	
	public Class<? extends ISyntacticSequencer> bindISyntacticSequencer() {
		return DSLSyntacticSequencer.class;
	}
	
	public Class<? extends ISerializer> bindISerializer() {
		return Serializer.class;
	}
	
	public Class<? extends IParser> bindIParser() {
		return DSLParser.class;
	}
	
	public Class<? extends ITokenToStringConverter> bindITokenToStringConverter() {
		return AntlrTokenToStringConverter.class;
	}
	
	public Class<? extends IAntlrTokenFileProvider> bindIAntlrTokenFileProvider() {
		return DSLAntlrTokenFileProvider.class;
	}	
	
	public Class<? extends Lexer> bindLexer() {
		return InternalDSLLexer.class;
	}
	
	public Class<? extends ITokenDefProvider> bindITokenDefProvider() {
		return AntlrTokenDefProvider.class;
	}
	
	/**
	 * LexerProvider.create builds a fresh lexer on each get, so a lexer is not shared between
	 * parses.
	 */
	public Provider<? extends InternalDSLLexer> provideInternalDSLLexer() {
		return LexerProvider.create(InternalDSLLexer.class);
	}
	
	/**
	 * The parser looks up its lexer through this named key; pointing it at the generated internal
	 * lexer ties the runtime parse to the DSL's token set.
	 */
	public void configureRuntimeLexer(Binder binder) {
		binder.bind(Lexer.class)
			.annotatedWith(Names.named("org.eclipse.xtext.parser.antlr.Lexer.RUNTIME"))
			.to(InternalDSLLexer.class);
	}
	
	/**
	 * eager=true makes Guice create the single validator instance when the injector is built
	 * rather than on first use.
	 */
	@SingletonBinding(eager=true)
	public Class<? extends DSLValidator> bindDSLValidator() {
		return DSLValidator.class;
	}
	
	public Class<? extends ConfigurableIssueCodesProvider> bindConfigurableIssueCodesProvider() {
		return DSLConfigurableIssueCodesProvider.class;
	}
	
	public Class<? extends IScopeProvider> bindIScopeProvider() {
		return DSLScopeProvider.class;
	}
	
	/**
	 * DSLScopeProvider hands lookups it does not handle to this named delegate, which resolves
	 * references through imported namespaces.
	 */
	public void configureIScopeProviderDelegate(Binder binder) {
		binder.bind(IScopeProvider.class).annotatedWith(Names.named("org.eclipse.xtext.scoping.impl.AbstractDeclarativeScopeProvider.delegate")).to(ImportedNamespaceAwareLocalScopeProvider.class);
	}
	
	public Class<? extends IGlobalScopeProvider> bindIGlobalScopeProvider() {
		return DefaultGlobalScopeProvider.class;
	}

	/**
	 * false makes cross-reference linking case sensitive, so a name written in a different case
	 * does not resolve.
	 */
	public void configureIgnoreCaseLinking(Binder binder) {
		binder.bindConstant().annotatedWith(IgnoreCaseLinking.class).to(false);
	}
	
	public Class<? extends IQualifiedNameProvider> bindIQualifiedNameProvider() {
		return DefaultDeclarativeQualifiedNameProvider.class;
	}
	
	/**
	 * Container visibility is computed from a stored state instead of from project structure; the
	 * next binding supplies that state.
	 */
	public Class<? extends IContainer.Manager> bindIContainer$Manager() {
		return StateBasedContainerManager.class;
	}
	
	/**
	 * The state is derived from the current resource set, so resources see what is loaded in the
	 * same set.
	 */
	public Class<? extends IAllContainersState.Provider> bindIAllContainersState$Provider() {
		return ResourceSetBasedAllContainersStateProvider.class;
	}
	
	/**
	 * Index lookups are answered straight from the resources in the current resource set.
	 */
	public void configureIResourceDescriptions(Binder binder) {
		binder.bind(IResourceDescriptions.class).to(ResourceSetBasedResourceDescriptions.class);
	}
	
	/**
	 * The named persisted-descriptions key is also mapped to the resource-set view, so code asking
	 * for it gets the same live contents.
	 */
	public void configureIResourceDescriptionsPersisted(Binder binder) {
		binder.bind(IResourceDescriptions.class).annotatedWith(Names.named("org.eclipse.xtext.builder.impl.PersistentDataAwareDirtyResource.PERSISTED_DESCRIPTIONS")).to(ResourceSetBasedResourceDescriptions.class);
	}
	
	public Class<? extends IGenerator2> bindIGenerator2() {
		return DSLGenerator.class;
	}
	
	public Class<? extends IFormatter2> bindIFormatter2() {
		return DSLFormatter.class;
	}
	
	/**
	 * Formatter preference lookups are routed to FormatterPreferenceValuesProvider via the
	 * FormatterPreferences qualifier.
	 */
	public void configureFormatterPreferences(Binder binder) {
		binder.bind(IPreferenceValuesProvider.class).annotatedWith(FormatterPreferences.class).to(FormatterPreferenceValuesProvider.class);
	}
	
	/**
	 * Terminal values are converted with the Ecore-to-Xtext converters, matching terminal rules to
	 * the model's data types.
	 */
	public Class<? extends IValueConverterService> bindIValueConverterService() {
		return Ecore2XtextTerminalConverters.class;
	}
}
