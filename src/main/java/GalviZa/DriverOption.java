package GalviZa;

/**
 * Defines the core DriverOption enum
 */
public enum DriverOption {

	/**
	 * Keys for the option container read through OptionStore.getOption, which returns Object, so
	 * each option's value type (flag, integer, class name, pattern) is set by the code that reads
	 * it.
	 */
	ADOOpsFullColumnNameForJoins, // joins use full column names instead of aliases
	ADOOpsTableAliasAsPrefix, // uses table alias as prefix for full column names
	/**
	 * AllowDateLiterals and SupportsDateLiterals are separate keys; setting one does not change
	 * the other.
	 */
	AllowDateLiterals, // allows/disallows support for date literals
	AllowListExtraColumns,
	/**
	 * AllowMultipleSchemas and SupportsMultipleSchemas are likewise separate keys.
	 */
	AllowMultipleSchemas, // allows/disallows additional schemas
	AllowUpdatesWithoutKey,
	AllowUpdateKeys,
	AllowUpdateView,
	AllowNormalizeSQL,
	AllowEvaluateCriteria,
	AllowScalarFunctions,
	AllowQueryPassThroughForSP,
	AltQueryProcessor, // sets the alternative SQL processor
	BatchOperationMode, // how batch operations are defined
	BinaryDataFormat, // the format for binary data
	BinaryDataOperation, // how byte[] are handled
	CacheKeyProperties, // caches key properties (primary, unique, etc)
	CacheMetadataSchemas, // enables/disables caching for metadata schemas
	CacheMetadataTables, // enables/disables caching for metadata tables and views
	CacheMetadataTableColumns, // enables/disables caching for columns
	CacheMetadataProcedures, // enables/disables caching for stored procedures
	CacheMetadataProcedureParameters, // enables/disables caching for routine parameters
	CacheMetadataIndex, // enables/disables caching for indexes
	CaseSensitive, // enables/disables case sensitive identifiers
	CatalogProperty, // enables/disables/sets the logical catalog
	CheckNumericDateRanges, // enables/disables numeric date checking
	ClusterManager, // sets the cluster manager class
	CultureName, // sets the current culture for conversions
	CustomizedProviderFunctionFilter, // provides a custom filter for provider functions
	CustomizedSysCatalogs, // customized rows for the sys.catalogs system table
	CustomizedSysSchemas, // customized rows for the sys.schemas system table
	CustomizedSysTableColumns, // adds metadata for table columns
	CustomizedSysViewColumns, // adds metadata for view columns
	CustomizedSysTables, // adds metadata for tables
	CustomizedSysViews, // adds metadata for views
	CustomizedProcedures, // adds metadata for stored procedures
	CustomizedProcedureParameters, // adds metadata for procedure parameters
	CustomizedTableTypeExtension, // sets additional table type schemas
	CustomizedCapabilities, // customized source capabilities
	CustomizedOAuthSchemes, // sets supported OAuth authentication modes
	CustomizedServerOAuth, // sets the server OAuth provider
	CustomTokenStores, // sets an IOAuthTokenStore
	/**
	 * The constants are not in alphabetical order, so add new ones anywhere without reordering.
	 */
	CheckCacheUseParentId,
	ClientPagingMode, // defines behavior for client side page fetching
	CreateSchemaProcedures,
	CriteriaDateFilter, // sets the pattern for formatting date filters
	DataTypeExtensionClass, // sets an extension to the default DataTypeFactory instance
	DataContextChain, // sets the IDataContextChain instance
	DefaultCatalog, // sets the default catalog
	Dialect, // defines the SQL syntax being used
	DisableAutoCommitInBatch, // disables auto commit during batch updates
	DisableEngineOptimization, // runs SQL without optimization
	EnableEFAdvancedQuery, // enables EntityFramework support
	EnableCachedQueryMetadata, // enables query metadata caching
	ExpandAsteriskColumn,
	ExternalBulkInfoColumns, // sets an external IBulkInfoColumns instance
	ExpandCatalogSchemas, // causes schemas to be expanded to individual catalogs
	FixedPageSize, // sets a fixed page size (integer value) when using CursorCaching
	FlexibleSchema,
	FunctionResolverExtension, // sets an alternate method of resolving DB functions
	HasDynamicProperty,
	HasEmbeddedOAuthToken, // indicates that our DSN has a baked-in access token
	/**
	 * Paired with IdentifierCloseQuote; the open and close characters are stored under separate
	 * keys, so they can differ.
	 */
	IdentifierCloseQuote, // sets the character used to escape metadata identifiers
	IdentifierOpenQuote, // sets the character used to escape metadata identifiers
	IdentifierPattern, // provides a validation pattern for valid metadata identifiers
	/**
	 * Insert, update and delete each have their own optimization key; setting one leaves the
	 * others at their own values.
	 */
	InsertOptimizationBehavior, // sets the optimization behavior for Insert genators
	UpdateOptimizationBehavior, // sets the optimization behavior for Update genators.
	DeleteOptimizationBehavior, // sets the optimization behavior for Delete genators
	IsBulkModeSupport, // enables/disables ICoreConnection.setBulkModeEnabled()
	/**
	 * DisplayJdbcDbUrlPattern is only shown to the user; JdbcDbUrlPattern is the one used to build
	 * the real URL.
	 */
	DisplayJdbcDbUrlPattern, // sets the JDBC pattern for GUI display
	JdbcDbUrlPattern, // sets the actual JDBC pattern for JDBC URL creation
	KeyProperties, // Sets the default behavior for caching key properties (primary, unique, etc)
	MaxCachePageCount, // sets the max page count used by BlockCaching
	MaximumRequestRetries, // sets the default retry count for RST transactions
	MaxKeyColumnSize, // sets the max size (in bytes) for a key that the provider can case
	MergeAlways,
	NewGeneralEvaluation,
	NormalizationOptions, // sets SQL normalization features
	NumericFunctions, // sets numeric function support
	OAuthGrantType, // indicates the default OAuth grant type
	/**
	 * The value is a percentage of the token lifetime, not a count of seconds.
	 */
	OAuthRefreshPercent, // sets percent of access token lifetime that should be used before refreshing token
	OptimizationEtc, // sets custom rules for optimizing ETC queries
	PageSizeValueSource, // sets method for defining page size when using BlockCaching
	ParallelLevel, // defines how many concurrent parallel operations can run
	ParallelPageProviderQueueSize, // max TDS page queue size
	ParameterMarkerFormat, // sets the pattern for creating parameters
	ParameterNameMaxLength, // the maximum size of a parameter name
	ParseSql, // enables (or disables) SQL parsing
	PersistingInternalTables, // enables/disables persing of error tables
	PreferredCacheOptions, // enables/disables/sets the cache size when paging
	PreferredDateFormats, // sets preferred date formats
	PreferredTimeFormats, // sets preferred time formats
	PreferNETDateFormat,
	PreferNETTimeFormat,
	ProviderOptionsExtensionClass, // sets an extension class for provide-specific options
	PseudoColumns, // sets supported pseudocolumn operations
	PseudoFunctions, // sets supported pseudofunctions
	PseudoTableProvider, // sets a pseudotable provider that extends base pseudo support
	PagingMode, // sets method of paging used during query execution
	PageBufferMaxPages,
	QueryEvaluation, // enables/disables query evaluation
	QueryFullMetadata, // enables/disables additional info (IsAutoIncrement, BaseSchemaName, etc)
	QueryPassthroughAlternativeName, // SST processor name or function name to use for QueryPassthrough
	QuerySlicer, // name of the IQuerySlicer instance to use
	RebuildSPIntoCall,
	RebuildExecIntoCall,
	ReplicateQueryIndividualRecords,
	ReplicationGetDeletedBuffer,
	ReplicationMaxDateQuery,
	ReplicationMaxFunction,
	ReplicationMinDateQuery,
	ReplicationMinFunction,
	ReplicationStartDate,
	ReplicationSkipGetDeleted,
	ReplicationSupportDeleted,
	ReplicationTimeCheckColumns,
	IgnoreIntervalsOnInitialReplicate,
	ReplicationReplaceInvalidDatesWithNull,
	ReplicationSkipTables,
	ReportsGMTTime, // forces GMT time
	RequiresInputArgs, // prevents procedures from invoking without parameter
	RetryWaitTime, // milliseconds to wait before reissuing request
	ResetSchemaCacheOnDDL, // signals schema cache reset if provider returns "ModMeta"
	RSBKnownOperations, // enables/disables internal operations (paging, etc)
	ResultsIncludeSchema, // indicates that the source returns schema along with data
	SchemaProperty, // enables/disables/sets the logical schema
	ServerSideFunctions, // enables/disable server side functions
	SortProcedures,
	SortTables,
	SourceDatetimeStringFormat, // sets the string format for source date-time columns
	SourceLocalDatetimeStringFormat, // sets the string format for source local date-time columns
	SourceDateStringFormat, // sets the string format for source date columns
	SourceTimeStringFormat, // sets the string format for source time columns
	SourceResolvesAliases,
	SourceResolvesBatchSize,
	SourceResolvesConstantColumns,
	SourceResolvesFunctions,
	SQLDialectCustomCompareOp,
	SQLCapabilityCriteria, // sets a single operation to resolve all filter criteria
	SSISSourceDefineClass, // sets the SSISSourceDefine implementation class name
	StatementFactory, // sets a user-defined StatementFactory instance
	StringFunctions, // enables/disable string functions
	SupportsAccessMultipleIdSelect, // support for multiple results of @@Identity
	SupportsDateLiterals, // support for date literals
	SupportDeleteAll, // support for DeleteAll operations
	SupportEnhancedSql, // enable/disable processing results using SQL statements
	SupportLastResultQuery,
	SupportLocalDateTime, // support for local date/time values
	SupportIntervalExpressions, // support for expressions involving intervals
	SupportInsertWithoutCreateTable, // support for ISeIntoWithNoCreateTable
	SupportMetaQueryFilter, // support filter metadata by response body column value
	SupportMetaSchemaFilter, // support filter metadata by schema
	SupportNoTableQuery, // support for IQueryRangelessSelect
	SupportPreparedQuerySchema, // support filter metadata by query response data
	SupportSchemaOnlyQuery, // support for IQuerySchemaString
	SupportsMultipleCatalogs,
	SupportsMultipleSchemas,
	SupportsOnlyCatalogOrSchema,
	SupportTransaction, // support for IDataTransaction
	SupportsMetadataTableExactFilter,
	SupportIndexInProvider,
	SupportServerFuncWithSeparateParams,
	SystemFunctions, // enables/disables system functions
	TestConnectionOp,
	TimeDateFunctions, // enables/disables time date functions
	/**
	 * Update and delete read their key column providers from separate keys.
	 */
	UpdateQueryKeyColumnProvider, // defines how to get key column information during UpdateQuery DML
	DeleteQueryKeyColumnProvider, // defines how to get key column information during DeleteQuery DML
	UseConnectionPooling,
	UseGMTForDates, // enables/disables timezone adjustment
	UseInputCatAndScheInProcedures,
	UseInternalName,
	UseICoreConnectionInProvider, // enables/disables ability to use an ICoreConnection within a provider
	UseMappedInput,
	UseNewHttpApi,
	UseNewResultSetPolicy,
	UseOAuth,
	UseRSBTime, // enable/disables server time tracking and caching
	UseSSL, // enable/disables TLS encryption
	UseTimeZoneForTime, // enable/disables timezone handling for time-only data
	UseVectorItemsInBatch,
	UseNewBatch,
	UseStoredProcedureIdentifiers,
	ValidateStoredProcedure,
	ValidateInsertColumns,
	ValidateUpdateColumns,
	ValidateColumnType,
	VerifyQueryTableQualifier,
	XAuthProperties,
	HttpInBufferSize, // sets the buffer size of the HTTP response
	SQLKeywords, // sets a list of reserved keywords
	ThrowsTokenStoreException // rethrows exceptions thrown by token store
}
