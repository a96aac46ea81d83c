package GalviZa;

/** Whether a privilege is held. */
enum PrivilegeFlag {
    YES, NO
}
