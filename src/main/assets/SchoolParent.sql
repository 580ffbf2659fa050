CREATE TABLE IF NOT EXISTS SchoolParent (school_name TEXT, school_id TEXT, student_id TEXT, uemail TEXT, student_name TEXT, mute TEXT, ulogin TEXT, class_id TEXT)
